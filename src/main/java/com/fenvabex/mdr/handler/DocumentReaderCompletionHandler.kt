/*
 * Callback for a scan's outcome, declared for worker threads: a feedback status, a possibly null
 * result and a message.
 */
package com.fenvabex.mdr.handler

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.fenvabex.mdr.MDROutput
import com.fenvabex.mdr.enums.FeedbackStatus

@Keep
interface DocumentReaderCompletionHandler {
    @WorkerThread
    fun onCompleted(feedbackStatus: FeedbackStatus, mdrOutput: MDROutput?, message: String)
}
