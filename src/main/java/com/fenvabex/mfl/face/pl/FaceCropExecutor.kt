/*
 * Takes a captured frame held in FaceData, crops the face out of it on a background thread and
 * then, on the main thread, turns the result into an encrypted liveness command or a failure
 * report. submitCrop queues cropFace on a single-thread executor. cropFace decodes and rotates the
 * image bytes, detects one face on a small copy, writes the crop into the FaceData and posts
 * onFaceCropFinished through a main-looper Handler. The EXIF orientation read from the first
 * readable image is cached in the instance and reused for every later crop. onFaceCropFinished
 * reads the best-shot file, appends XMP bytes, signs it, Base64-encodes it and encrypts the
 * command before handing it to the execution feedback handler.
 */
package com.fenvabex.mfl.face.pl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.media.FaceDetector
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import com.fenvabex.mfl.face.FaceCaptureListener
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.bestface.FaceData
import com.fenvabex.mfl.face.command.ExecutionCommand
import com.fenvabex.mfl.face.encryption.CryptoHelper
import com.fenvabex.mfl.face.model.Feedback
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.ProcessStatus
import com.fenvabex.mfl.face.util.BitmapSaver
import com.fenvabex.mfl.face.util.HmacSigner
import com.fenvabex.mfl.face.util.Logger
import com.calnevia.live.core.model.PureLiveAbstractMedia
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * Custom executor for cropping the best shot face image coming from PureLive SDK
 */
internal class FaceCropExecutor {
    /**
     * Cached EXIF orientation, where -1 means not read yet. Once a read succeeds, the value is
     * kept for this executor's lifetime and applied to every later image without checking that
     * image's own EXIF. After an IOException it stays -1, so the next call reads again.
     */
    private var exifOrientation = -1
    /**
     * Set on the caller's thread by submitCrop and never cleared in this class.
     */
    var faceCrop: FaceData? = null
    /**
     * One worker thread, so queued crops run one at a time in submission order, and the cached
     * exifOrientation is touched only from that thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Runs on the executor thread. It decodes, rotates and shrinks the image, then looks for at
     * most one face. On success it stores the cropped bitmap, the face, the eye-distance ratio and
     * placeholder eye points in faceData. It then posts onFaceCropFinished with that same
     * faceData, and that method judges success only by faceData.bitmap.
     */
    private fun cropFace(callback: FaceCropCallback, faceData: FaceData) {
        var faceCrop: FaceData? = faceData
        var bmOriginal: Bitmap?

        val data: ByteArray? = faceData.imageData
        bmOriginal = try {
            val options = BitmapFactory.Options()
            // RGB_565 is the bitmap config android.media.FaceDetector works with, and the
            // detection copy is scaled from this bitmap.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            // data!! throws if imageData is null. The outer NullPointerException catch turns that
            // into a null bitmap, the same as a failed decode.
            var bitmapOriginal: Bitmap? = BitmapFactory.decodeByteArray(data, 0, data!!.size, options)
            val exifOrientation: Int =
                if (this.exifOrientation != -1) {
                    this.exifOrientation
                } else {
                    try {
                        // Reads the orientation from the same bytes. A missing tag gives
                        // ORIENTATION_NORMAL, which maps to 0 degrees.
                        val exif = ExifInterface(ByteArrayInputStream(data))
                        this.exifOrientation =
                            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Logger.log("Exif rotation - Exception")
                    }
                    this.exifOrientation
                }
            val rotationAngle: Int
            // Only the three pure rotations are handled. Mirrored or transposed EXIF values fall
            // to 0, so those images are left unrotated.
            rotationAngle = when (exifOrientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            try {
                val matrix = Matrix()
                matrix.postRotate(rotationAngle.toFloat())
                // Rotating by 90 or 270 swaps width and height, so 1920x1080 becomes 1080x1920. A
                // null decode reaching bitmapOriginal!! lands in the NullPointerException catch
                // and yields null.
                bitmapOriginal =
                    Bitmap.createBitmap(bitmapOriginal!!, 0, 0, bitmapOriginal.width, bitmapOriginal.height, matrix, true)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                bitmapOriginal = null
            } catch (e: NullPointerException) {
                e.printStackTrace()
                bitmapOriginal = null
            }
            bitmapOriginal
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }

        if (bmOriginal != null) {
            // Limit the bitmap to at most 1440x1080.
            if (bmOriginal.width > 1440 || bmOriginal.height > 1080) {
                // scaleBitmap keeps the aspect ratio. A 1080x1920 portrait becomes 607x1080, and a
                // 1920x1080 landscape becomes 1440x810.
                bmOriginal = scaleBitmap(bmOriginal, 1440, 1080)
            }
            var scaledBitmap: Bitmap? = null
            var face: FaceDetector.Face? = null
            var detectedFacesArray = arrayOfNulls<FaceDetector.Face>(1)
            //Making bitmap copy for face detection by using original bitmap with max scaled value.
            scaledBitmap = scaleBitmap(bmOriginal, 320, 240)
            // Asks for at most one face, so detectedFacesArray[0] stays null when none is found
            // and no crop is attempted.
            var faceDetector = FaceDetector(scaledBitmap.width, scaledBitmap.height, 1)
            faceDetector.findFaces(scaledBitmap, detectedFacesArray)
            face = detectedFacesArray[0]
            if (face != null) {
                val eyesDistance: Float = face.eyesDistance()
                // The crop box is sized from the eye distance. Its width is four times that
                // distance and its height is width / 0.75, giving a 3:4 box; eyes 25 px apart give
                // 100x133.3.
                var croppedWidth = (eyesDistance / .25).toFloat()
                var croppedHeight = (croppedWidth / .75).toFloat()
                var eyesPos = PointF()
                face.getMidPoint(eyesPos)
                // Centres the box horizontally on the eye midpoint. The top edge sits 0.6 of the
                // width plus 1 above the eyes, so midpoint (110, 100) with width 100 gives left 60
                // and top 100 - 61 = 39.
                var left = (eyesPos.x - croppedWidth / 2).toInt()

                //eyesPos, left and top value is based on scaledbitmap's pixel size as face detection was done using scaled bitmap.
                var top = (eyesPos.y - ((croppedWidth * .6).toInt() + 1)).toInt()
                // Negative edges are clamped to 0 without shrinking the box, so the box shifts
                // right or down instead.
                left = if (left < 0) 0 else left
                top = if (top < 0) 0 else top
                // A box that overflows the right or bottom edge is set to the copy's full width or
                // height rather than trimmed. The overflow left after mapping to full size is cut
                // further down.
                if (left + croppedWidth > scaledBitmap.width) {
                    croppedWidth = scaledBitmap.width.toFloat()
                }
                if (top + croppedHeight > scaledBitmap.height) {
                    croppedHeight = scaledBitmap.height.toFloat()
                }
                var imgWidth = croppedWidth
                var imgHeight = croppedHeight
                // Rounds both sides down to multiples of 8 in the copy's pixels, so 100x133.3
                // becomes 96x128.
                val widthDiv = imgWidth % 8
                val heightDiv = imgHeight % 8
                if (widthDiv != 0f) {
                    imgWidth -= widthDiv
                }
                if (heightDiv != 0f) {
                    imgHeight -= heightDiv
                }
                val scaledWidth = scaledBitmap.width
                val scaledHeight = scaledBitmap.height
                val originalWidth = bmOriginal.width
                val originalHeight = bmOriginal.height
                // Maps the box onto bmOriginal using integer arithmetic that truncates. With a
                // 320x180 copy of a 1440x810 image the factor is 4.5, so left 60 becomes 270,
                // width 96 becomes 432, top 39 becomes 175 and height 128 becomes 576.
                val finalLeft = left * originalWidth / scaledWidth
                var finalWidth = (imgWidth * originalWidth / scaledWidth).toInt()
                val finalTop = top * originalHeight / scaledHeight
                var finalHeight = (imgHeight * originalHeight / scaledHeight).toInt()

                //For out of range value error
                if (finalTop + finalHeight > bmOriginal.height) {
                    // Trims whatever runs past the bottom edge so that createBitmap gets an
                    // in-range rectangle. For example, top 175 plus height 700 on an 810-high
                    // image cuts the height to 635.
                    val extraPixel = finalTop + finalHeight - bmOriginal.height
                    finalHeight -= extraPixel
                }

                //For out of range value error
                if (finalLeft + finalWidth > bmOriginal.width) {
                    // The same trim for the right edge, taking off exactly the pixels beyond
                    // bmOriginal.width.
                    val extraPixel = finalLeft + finalWidth - bmOriginal.width
                    finalWidth -= extraPixel
                }
                var bitmap: Bitmap? = null
                try {
                    // createBitmap throws IllegalArgumentException for a zero-sized box. In that
                    // case the local faceCrop is nulled, the eye placeholders are skipped and
                    // faceData keeps whatever bitmap it already had.
                    bitmap = Bitmap.createBitmap(bmOriginal, finalLeft, finalTop, finalWidth, finalHeight)
                    faceCrop!!.bitmap = bitmap
                    // Eye distance as a fraction of the copy's width, e.g. 25 / 320 ≈ 0.078. Both
                    // values are in the copy's pixels, so the ratio does not depend on the mapping
                    // to full size.
                    faceCrop!!.pbteToImageWidthRatio = eyesDistance / scaledWidth
                    faceCrop!!.face = face
                } catch (e: IllegalArgumentException) {
                    faceCrop = null
                    e.printStackTrace()
                }
                if (faceCrop != null) {
                    // Eye points are set to (-1, -1) rather than measured, because only the
                    // midpoint and eye distance come from this detector.
                    val leftEye = PointF(-1f, -1f)
                    val rightEye = PointF(-1f, -1f)
                    faceCrop!!.leftEye = leftEye
                    faceCrop!!.rightEye = rightEye
                }
            }
        } else {
            // Reached when decoding or rotating gave no bitmap. The note is appended to
            // Logger.logBuffer instead of being written as its own log line.
            val reason = "FaceCropExecutor.cropFace(), no face detected from given image."
            if (!TextUtils.isEmpty(reason)) {
                Logger.logBuffer.append(" --> $reason")
            }
        }
        // Posted on every path that reaches here, with or without a face, so the result handling
        // runs on the main thread with the same faceData.
        mainHandler.post { onFaceCropFinished(callback, faceData) }
    }

    /**
     * Bound to the main looper, so posts from the executor thread run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Fits the bitmap inside maxWidth x maxHeight while keeping its aspect ratio, scaling up as
     * well as down. Non-positive limits, or an IllegalArgumentException from createScaledBitmap,
     * return the input unchanged.
     */
    private fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var scaledBitmap = bitmap
        if (maxHeight > 0 && maxWidth > 0) {
            try {
                val width = bitmap.width
                val height = bitmap.height
                val ratioBitmap = width.toFloat() / height.toFloat()
                val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

                var finalWidth: Int = maxWidth
                var finalHeight: Int = maxHeight
                // If the limit box is relatively wider than the image, height is the binding side;
                // otherwise width is. For example, 1920x1080 (1.78) into 1440x1080 (1.33) takes
                // the else branch and gives 1440x810.
                if (ratioMax > ratioBitmap) {
                    finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
                } else {
                    finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
                }
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return scaledBitmap
    }

    /**
     * cropFace writes into the faceData it was submitted with (its own local faceCrop), so a crop
     * submitted meanwhile, which only replaces this field, cannot redirect those writes.
     */
    fun submitCrop(faceData: FaceData, callback: FaceCropCallback) {
        faceCrop = faceData
        executor.execute { cropFace(callback, faceData) }
    }

    companion object {

        /**
         * Runs on the main thread after each crop, and callback must be a
         * VideoPhotoLivenessCallback or the cast throws. A FaceData without a bitmap is reported
         * as a failed liveness check. Otherwise the first best-shot image in the media result is
         * signed, packed into an encrypted V3/CHECK_LIVENESS command and delivered through the
         * SDK's execution feedback handler.
         */
        fun onFaceCropFinished(callback: FaceCropCallback, faceData: FaceData?) {
            val photoCallback = callback as VideoPhotoLivenessCallback

            Logger.log("onFaceCropFinished-> face crop completed.");

            val cropFaceList: ArrayList<FaceData> = ArrayList()
            // A null faceData and a null bitmap both count as failure. On success the data is
            // tagged with the single OK message.
            if (faceData != null && faceData.bitmap != null) {
                faceData.feedbackMessages = arrayOf(FeedbackMessage.OK)
                cropFaceList.add(faceData)
            }

            if (cropFaceList.size == 0) {
                // If face crop list is empty i.e. face crop process failed, then set 'Feedback'
                //      with 'ProcessStatus'.FAILED value and pass it to client-application.
                Logger.log("onFaceCropFinished-> face crop list size is zero,probably partial face in image")
                // The failure path runs in this order: record the partial-face warning on the
                // shared result, send a FAILED liveness state stamped with elapsed whole seconds
                // (12.7 becomes 12.0), mark the best face result FAILED, then notify the listener.
                val resultResponse = SDK.getInstance().result
                val messages = arrayOf(FeedbackMessage.PARTIAL_FACE_DETECTED)
                resultResponse.lastWarningMessage = messages
                photoCallback.fragment.sendFeedback(
                    Feedback.newFeedback().livenessCheckState(
                        photoCallback.fragment.getLivenessCheckState(
                            ProcessStatus.FAILED,
                            photoCallback.fragment.elapsedTimeSec.toInt().toFloat()
                        )
                    ).build()
                )
                SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED
                (photoCallback.fragment.faceCaptureActionListener as FaceCaptureListener).notifyFailure()
                return
            }

            val faceCaptureListener = photoCallback.fragment.faceCaptureActionListener as FaceCaptureListener
            val mediaList =
                photoCallback.fragment.sdkMediaResult
            Logger.log("faceCaptureActionListener-> onFaceCaptureSuccess().")

            val imageUuidStrings: MutableList<String> = java.util.ArrayList()
            // take the best shot path of the first video that has one
            for (i in mediaList.indices) {
                // Every entry is cast to PureLiveVideo, so any other media type throws. Only the
                // first non-null bestShotPath is taken.
                val media = mediaList[i] as PureLiveAbstractMedia.PureLiveVideo
                if (media.bestShotPath != null) {
                    imageUuidStrings.add(media.bestShotPath)
                    break
                }
            }

            // Without a best-shot path there is no file to upload, so the flow fails here before
            // any command is built.
            if (imageUuidStrings.isEmpty()) {
                Logger.log("onFaceCropFinished-> no best shot path found in media result.")
                SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED
                faceCaptureListener.notifyFailure()
                return
            }

            val sdk = faceCaptureListener.sdk

            // The crop list and the file path go onto the SDK before the command is built, because
            // the path is read back from sdk.faceImageFilePath below.
            sdk.faceCropList = cropFaceList

            /* set the filepath to the image for best face to be used in generating execution-command */
            sdk.faceImageFilePath = imageUuidStrings[0]

            /* set-callback for the execution-feedback status */
            sdk.executionFeedback.setExecutionInternalCallback(
                sdk.executionInternalCallback
            )

            /* generate the liveness-image-upload command to be sent over to the client-application */
            val command: ExecutionCommand =
                sdk.executionCommand
            val context = sdk.context
            val imageFilePath = sdk.faceImageFilePath
            Logger.log("ExecutionCommand.generateLivenessCheckCommand() invoked.")
            // Command layout is {command, parameters: {deviceInfo, hashData: {image: hash}, image:
            // Base64 data}}, and the whole JSON string is encrypted at the end.
            val commandJson = JSONObject()
            commandJson.put("command", "V3/CHECK_LIVENESS")
            val parameters = JSONObject()
            val deviceInfo = JSONObject()
            deviceInfo.put("BundleId", context.packageName)
            deviceInfo.put("Tool", "PureLive MobileSDK 4.0.0")
            deviceInfo.put("DeviceType", "Android")
            deviceInfo.put("Device", Build.MANUFACTURER + " " + Build.MODEL)
            // version!! throws if the SDK holds no version object at this point.
            deviceInfo.put("Expiry", SDK.getInstance().version!!.expiryDate)
            parameters.put("deviceInfo", deviceInfo)

            // read the image file and append the XMP data built from the HMAC key code
            val imageFile = File(imageFilePath)
            // Stays 0 when no HMAC secret key is set, and that 0 is still turned into XMP bytes.
            var code = 0L
            var inputStream: FileInputStream? = null
            // If the best-shot file cannot be opened, the flow ends with notifyFailure and no
            // command is sent.
            try {
                inputStream = FileInputStream(imageFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                faceCaptureListener.notifyFailure()
                return
            }
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            // Copies the file in 1 KB chunks. An IOException mid-read keeps the bytes read so far,
            // and the command is still built from them.
            try {
                while (true) {
                    val read = inputStream!!.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (SDK.getInstance().hmacSecretKey != null) {
                code = SDK.getInstance().hmacSecretKey!!.code
            }
            val imageBytes = outputStream.toByteArray()
            val xmpStream = ByteArrayOutputStream()
            try {
                // The XMP bytes are appended after the image bytes. The hash and the Base64
                // payload both cover this combined array, so they describe the same bytes.
                val xmpData = BitmapSaver.toBytes(code)
                xmpStream.write(imageBytes)
                xmpStream.write(xmpData)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val xmpImage = xmpStream.toByteArray()
            val imageHash = HmacSigner.sign(xmpImage)
            val encodedImage = Base64.encodeToString(xmpImage, Base64.NO_WRAP)
            // NO_WRAP keeps the Base64 text on one line, with no newlines inside the JSON strings.
            // The hash is also kept on command.imageHash.
            command.imageHash = Base64.encodeToString(imageHash, Base64.NO_WRAP)
            val hashData = JSONObject()
            hashData.put("image", command.imageHash)
            parameters.put("hashData", hashData)
            parameters.put("image", encodedImage)
            commandJson.put("parameters", parameters)
            // Encrypted with the command's own key, so the handler receives only this encrypted
            // string and never the plain JSON.
            val encodedCommand = CryptoHelper.encrypt(commandJson.toString(), command.encryptionKey)

            /* send notification to client-application about the generated-encoded-command */
            Logger.log("faceCaptureActionListener-> liveness execution command data send to client application.")
            // executionFeedbackHandler!! throws if no handler has been set on the SDK's execution
            // feedback.
            sdk.executionFeedback.executionFeedbackHandler!!.onExecutionFeedback(encodedCommand)
        }
    }

}
