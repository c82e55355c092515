/*
 * Gates camera frames so detection runs only when no capture is pending and the capture delay has
 * elapsed since the last accepted frame; accepted frames pass the preview bitmap and the frame to
 * document detection in the fragment's coroutine scope.
 */
package com.fenvabex.mdr.scanner

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import kotlinx.coroutines.launch

internal class FrameAnalyzer(val fragment: DocumentScannerFragment) : ImageAnalysis.Analyzer {

    override fun analyze(imageProxy: ImageProxy) {
        if (fragment.readyToCapture||System.currentTimeMillis()-fragment.startTimeMillis<=fragment.captureDelayMs) {
            imageProxy.close()
        } else {
            // Stamped before detection starts, so following frames are skipped for another full
            // delay.
            fragment.startTimeMillis = System.currentTimeMillis();
            fragment.requireActivity().runOnUiThread {
                val bitmap = fragment.cameraPreview.bitmap
                fragment.coroutineScope.launch {
                    DocumentDetection(
                        fragment,
                        bitmap,
                        imageProxy
                    ).detect()
                }
            }
        }
    }

}
