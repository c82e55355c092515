/*
 * Binds the scanner's camera once the provider future completes. It stores the provider on the
 * scanner and builds a preview shown in the scanner's preview view. It adds an analysis stream
 * whose frames go to a FrameAnalyzer on the scanner's executor, then binds both to the scanner's
 * lifecycle under one viewport. Any exception during binding is logged and reported to the client
 * as an error.
 */
package com.fenvabex.mdr.scanner

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.enums.FeedbackStatus
import com.fenvabex.mdr.utils.DocLogger
import com.google.common.util.concurrent.ListenableFuture

internal class CameraProviderCallback(
    private val scanner: DocumentScannerFragment,
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
) : Runnable {
    override fun run() {
        scanner.cameraProvider = cameraProviderFuture.get()
        try {
            // Clearing earlier bindings first keeps a repeated run from binding the same use cases
            // twice.
            scanner.cameraProvider.unbindAll()
            DocLogger.debug("invoked")
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(scanner.cameraPreview.getSurfaceProvider())
            DocLogger.debug("invoked")
            val imageAnalysis =
                ImageAnalysis
                    .Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
            imageAnalysis
                .setAnalyzer(scanner.executor, FrameAnalyzer(scanner));
            val viewPort = scanner.cameraPreview.getViewPort()
            val useCaseGroup = UseCaseGroup.Builder()
                .addUseCase(preview)
                .addUseCase(imageAnalysis)
                .setViewPort(viewPort!!)
                .build()
            scanner.cameraProvider.bindToLifecycle(
                scanner,
                scanner.cameraSelector,
                useCaseGroup
            )
        } catch (e: Exception) {
            DocLogger.debug("Use case binding failed")
            DocumentReaderSDK.notifyClient(FeedbackStatus.ERROR, null, "Use case binding failed")
        }
    }
}
