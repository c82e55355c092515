/*
 * Runnable that passes a feedback message to whichever scan listener is set when it runs.
 */
package com.fenvabex.mdr

class FeedbackTask(private val message: String): Runnable {

    override fun run() {
        DocumentReaderSDK.documentScanStateListener?.feedbackMessage(message)
    }
}
