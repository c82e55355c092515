package com.fenvabex.mfl.face.util

/**
 * The SDK's collected log, written to mfl_log.txt when a run completes.
 */
class LogBuffer {
    val content = StringBuilder()

    @Synchronized
    fun append(text: String) {
        content.append(text)
    }

    @Synchronized
    fun clear() {
        content.setLength(0)
    }
}
