/*
 * Worker-thread callbacks for scan progress: state changes per document type and page, each
 * captured page image with its type and page index, and feedback text.
 */
package com.fenvabex.mdr.handler

import android.graphics.Bitmap
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.fenvabex.mdr.enums.DocumentType

@Keep
interface DocumentScanStateListener {
    @WorkerThread
    fun onStateChange(documentType: DocumentType, pageIndex: Int)

    @WorkerThread
    fun onImageCaptured(image: Bitmap, documentType: DocumentType, pageIndex: Int)

    @WorkerThread
    fun feedbackMessage(message: String)
}
