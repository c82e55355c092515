/*
 * Runnable that delivers a captured page image to the current listener. The SDK's documentType
 * must be set, or the !! throws.
 */
package com.fenvabex.mdr

import android.graphics.Bitmap

class ImageCaptureTask(private val image: Bitmap, private val pageIndex: Int) : Runnable {

    override fun run() {
        DocumentReaderSDK.documentScanStateListener?.onImageCaptured(
            image,
            DocumentReaderSDK.documentType!!,
            pageIndex
        )
    }
}
