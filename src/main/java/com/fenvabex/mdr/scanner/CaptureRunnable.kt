/*
 * When the preview currently has a bitmap, reports it with the page number, then passes it to the
 * fragment's capture handler.
 */
package com.fenvabex.mdr.scanner

import com.fenvabex.mdr.DocumentReaderSDK

internal class CaptureRunnable(val owner: DocumentScannerFragment): Runnable {
	override fun run() {
		owner.cameraPreview.bitmap?.run {
			DocumentReaderSDK.notifyCapture(this, owner.getPageNumber())
			owner.handleCapturedBitmap(this)
		}
	}
}
