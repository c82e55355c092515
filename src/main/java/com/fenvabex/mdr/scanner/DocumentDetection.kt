/*
 * Classifies one camera frame and decides whether it shows the document the scanner expects. The
 * bitmap is scaled for the scanner's classifier, and only the first result is read. A result of at
 * least 0.9 confidence whose label fits the scanner's documentType goes to onFrameAvailable with
 * the frame and result location; for ID cards the captureStage must fit as well. Other frames are
 * closed here, usually after the on-screen instruction or border is updated. Every path either
 * closes the ImageProxy or hands it to onFrameAvailable.
 */
package com.fenvabex.mdr.scanner

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.fenvabex.mdr.R
import com.fenvabex.mdr.enums.DocumentType
import com.fenvabex.mdr.utils.DocLogger
import kotlinx.coroutines.CoroutineScope

internal class DocumentDetection(private val scanner: DocumentScannerFragment, private val bitmap: Bitmap?, private val imageProxy: ImageProxy){
    lateinit var scope: CoroutineScope

    fun detect()
    {
        val croppedBitmap = bitmap
        if (croppedBitmap != null) {
            val tfliteClassifier = scanner.classifier
            if (tfliteClassifier == null) {
                imageProxy.close()
                DocLogger.log("detectDocument-> document classifier is null.")
                return
            }
            // The classifier gets a filtered 320 by 320 copy, while onFrameAvailable later
            // receives the unscaled bitmap.
            val bitmapForClassification = Bitmap.createScaledBitmap(
                croppedBitmap,
                320,
                320,
                true
            )
            val results = tfliteClassifier.recognizeImage(bitmapForClassification)
            if (results == null) {
                imageProxy.close()
                DocLogger.log("detectDocument-> document classifier result is null.")
                return
            }
            if (results.isEmpty()) {
                imageProxy.close()
                DocLogger.log("detectDocument-> document classifier result list size is 0.")
                return
            }
            val result = results[0]
            // Below 0.9 the document counts as badly framed; for example, a confidence of 0.85
            // resets captureCount to 0 and shows the keep-inside-frame message with the
            // outside-frame border.
            if (result.confidence < 0.9) {
                scanner.captureCount = 0
                scanner.showInstruction(scanner.localize(R.string.mdrKeepDocumentInsideFrame))
                scanner.setBorderColor(R.color.mdrDocOutsideFrame)
                imageProxy.close()
                return
            }
            // The when yields a message resource, or null when the label does not fit the expected
            // type; a fitting label returns early after handing the frame over.
            val label = when (result.title) {
                "other_id" -> {
                    scanner.captureCount = 0
                    scanner.setBorderColor(R.color.mdrDocSearching)
                    R.string.mdrSearchingForDocument
                }

                "visa" -> if (scanner.documentType == DocumentType.VISA) {
                    scanner.onFrameAvailable(croppedBitmap, imageProxy, result.location)
                    return
                } else null

                "passport" -> if (scanner.documentType == DocumentType.PASSPORT) {
                    scanner.onFrameAvailable(croppedBitmap, imageProxy, result.location)
                    return
                } else null

                "eid_back" -> if (scanner.documentType == DocumentType.ID_CARD) {
                    // A back side seen while captureStage is -1 gets the front-side prompt; a
                    // front side at stage 1 gets the back-side prompt. In both cases captureCount
                    // is left unchanged.
                    if (scanner.captureStage == -1) {
                        scanner.showInstruction(scanner.localize(R.string.mdrScanEmiratesCardFront))
                        imageProxy.close()
                        return
                    }
                    scanner.onFrameAvailable(croppedBitmap, imageProxy, result.location)
                    return
                } else null

                "eid_front" -> if (scanner.documentType == DocumentType.ID_CARD) {
                    if (scanner.captureStage == 1) {
                        scanner.showInstruction(scanner.localize(R.string.mdrScanEmiratesCardBack))
                        imageProxy.close()
                        return
                    }
                    scanner.onFrameAvailable(croppedBitmap, imageProxy, result.location)
                    return
                } else null

                else -> null
            }

            // The detected document does not match the expected type: show the instruction for the expected one
            val instruction = label ?: run {
                scanner.captureCount = 0
                // Picks the prompt by ordinal: 0 gives the passport prompt, 1 the front or back
                // prompt by captureStage, and 2 the visa prompt. Any other ordinal closes the
                // frame without a message.
                when (scanner.documentType.ordinal) {
                    0 -> R.string.mdrScanPassport
                    1 -> if (scanner.captureStage == -1) R.string.mdrScanEmiratesCardFront else R.string.mdrScanEmiratesCardBack
                    2 -> R.string.mdrScanVisa
                    else -> {
                        imageProxy.close()
                        return
                    }
                }
            }
            scanner.showInstruction(scanner.localize(instruction))
            imageProxy.close()
        } else {
            imageProxy.close()
        }
    }
}
