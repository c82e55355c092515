package com.fenvabex.mdr.enums

import androidx.annotation.Keep

/**
 * How a document scan ended, as DocumentReaderCompletionHandler.onCompleted reports it.
 */
@Keep
enum class FeedbackStatus {
    COMPLETE,
    CANCELED,
    ERROR,
    TIMEOUT
}
