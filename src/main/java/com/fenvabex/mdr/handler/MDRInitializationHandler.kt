/*
 * Worker-thread callback reporting whether initialisation succeeded, with an accompanying message.
 */
package com.fenvabex.mdr.handler

import androidx.annotation.Keep
import androidx.annotation.WorkerThread

@Keep
interface MDRInitializationHandler {
    @WorkerThread
    fun onInitialisationCompleted(status: Boolean, message: String)
}
