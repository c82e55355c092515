/*
 * Runnable that passes a final status, an optional output and a message to the handler captured at
 * construction. If that handler is null, it does nothing.
 */
package com.fenvabex.mdr

import com.fenvabex.mdr.enums.FeedbackStatus
import com.fenvabex.mdr.handler.DocumentReaderCompletionHandler

class CompletionTask(private val handler: DocumentReaderCompletionHandler?,
                     private val status: FeedbackStatus,
                     private val output: MDROutput?,
                     private val message: String): Runnable {
    override fun run() {
        handler?.onCompleted(status, output, message)
    }
}
