package com.fenvabex.mfl.face.util

import android.util.Log

/**
 * Logs to logcat and collects each line in [buffer].
 */
object Logger {
    private const val TAG = "MFL"

    @JvmField
    val buffer = LogBuffer()

    /** The same buffer under the name the crop step uses. */
    val logBuffer: LogBuffer
        get() = buffer

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
        buffer.append(message + "\n")
    }
}
