/*
 * Drives one liveness session: it finds a camera facing the configured way, sizes the preview,
 * video and analysis outputs, opens the camera on a background handler thread, and streams frames
 * to a face analyzer whose results go to the view and to a LivenessActionFlow. startLiveness must
 * run before openCamera, because it sets the camera manager, the handler thread, the camera ID and
 * the sizes. Recording uses one of two paths, chosen once per instance by useImageCapture: frames
 * from an ImageVideoRecorder, or a MediaRecorder fed by a persistent surface. Any failure ends up
 * in onError, which logs it and shuts the view down with a result code.
 */
package com.calnevia.live.screens.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.calnevia.live.core.PureLiveLivenessResultCode
import com.calnevia.live.security.LicenseManager
import java.io.File
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.UUID
import kotlin.Lazy
import kotlin.math.atan
import unnamed.AnalysisListener
import unnamed.AppLogger
import unnamed.CameraLogEvent
import unnamed.Cancelable
import unnamed.ErrorListener
import unnamed.FaceAnalyzer
import unnamed.ImageHandler
import unnamed.ImageVideoRecorder
import unnamed.LivenessActionFlow
import unnamed.LivenessSdk
import unnamed.PreferenceStore
import unnamed.SdkConfig
import unnamed.SizeSelector
import unnamed.YuvFrame

/**
 * Also acts as the ErrorListener handed to the ImageVideoRecorder in startRecord, so recorder
 * failures take the same onError path as camera failures.
 */
internal class LivenessPresenter(private val livenessView: LivenessMVPContract.View) : ErrorListener,
    LivenessMVPContract.Presenter {

    /**
     * A fresh random ID for each presenter; it tags every log entry and error report sent from
     * this session.
     */
    override val scenarioSessionId: String =
        UUID.randomUUID().toString()

    /**
     * Fixed at construction, so the flag written in the camera onError callback only affects later
     * presenters. Any API level up to 22 makes this true, so the MediaRecorder path only ever runs
     * on API 23 or higher.
     */
    private val useImageCapture = Build.VERSION.SDK_INT <=
            Build.VERSION_CODES.LOLLIPOP_MR1 || SdkConfig.analyticsEnabled || PreferenceStore.getBoolean("com.ozforensics.liveness.sdk.KEY_FATAL_DEVICE")

    override var actionsDelegate: LivenessActionFlow? = null

    private var cameraId: String? = null
    private lateinit var cameraManager: CameraManager
    private lateinit var orientation: ImageHandler.Orientation
    private var cameraDevice: CameraDevice? = null
    private var cameraThread: HandlerThread? = null
    private var cameraHandler: Handler? = null
    private lateinit var session: CameraCaptureSession

    private lateinit var videoSize: Size
    override var previewSize: Size? = null
    private var fpsRange: Range<Int>? = null
    @Volatile
    override var shutDowned: Boolean = false

    private lateinit var previewSurface: Surface
    /**
     * Builds the persistent recorder input surface only once, and only on the MediaRecorder path.
     * A throwaway recorder writing to /dev/null is prepared against it and released, so the
     * surface already exists when the capture session is created; the real recorder attaches to it
     * later in startRecord.
     */
    private val mediaRecorderSurface = lazy {
        if (!useImageCapture && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val surface = MediaCodec.createPersistentInputSurface()
            createMediaRecorder(surface, "/dev/null").apply {
                prepare()
                release()
            }
            surface
        } else {
            // Reached only if the surface is asked for on the image-capture path; onDestroy goes
            // through getInitializedValue so teardown never triggers this.
            throw IllegalStateException()
        }
    }
    private var mediaRecorder: MediaRecorder? = null

    /**
     * On the image-capture path frames come at video resolution; otherwise they come at the
     * analysis model's size, turned to match the video's orientation. The callback refers to
     * onImageAvailableListener, which is declared further down; this works because the lazy block
     * only runs after construction has finished.
     */
    private val imageCapture = lazy {
        val size = if (useImageCapture) videoSize else getAnalyzeFromVideoSize()
        ImageVideoRecorder(
            size.width,
            size.height,
            onImageAvailableListener
        )
    }

    private var videoRecorder: ImageVideoRecorder.Releasable? = null

    /**
     * Minimum gap in milliseconds between analysed frames, which caps analysis at about 30 frames
     * a second.
     */
    private val throttleDelay: Int = 33

    private val imageHandler: ImageHandler = ImageHandler()
    private lateinit var customFaceAnalyzer: FaceAnalyzer
    /**
     * Time of the last frame that was actually handed to the analyzer, not of the last frame that
     * arrived.
     */
    private var lastImageTime = 0L

    /**
     * Set when the preview request first starts; the low-light check uses it to ignore the first
     * second of frames.
     */
    private var cameraStartedAt = 0L

    /**
     * Built once on first use and reused afterwards. It needs session and previewSurface, so it
     * must not be read before onConfigured, and it keeps whatever fpsRange held at that moment.
     */
    private val previewRequest = lazy {
        createCaptureRequest(useMediaRecorder = false)
    }
    fun getPreviewRequest(): CaptureRequest = previewRequest.value

    /**
     * Same as the preview request plus the recorder surface; only requested on the MediaRecorder
     * path, where that surface was also registered with the session.
     */
    private val previewWithMediaRecorderRequest = lazy {
        createCaptureRequest(useMediaRecorder = true)
    }
    private fun getPreviewWithMediaRecorderRequest(): CaptureRequest = previewWithMediaRecorderRequest.value

    private val faceAnalyzeListener = object : AnalysisListener {

        override fun onAnalyzed(
            result: AnalysisListener.AnalysisResult,
            pureFaceData: AnalysisListener.AnalysisResult,
            bitmapBytes: ByteArray?
        ) {
            livenessView.updateBounds(result.analyzedSize, result.boundingBox)
            val message = "analyzedSize ${result.analyzedSize}" + "\n" +
                    "boundingBox ${result.boundingBox}" + "\n" +
                    "leftEyeOpenProbability ${String.format("%.2f", result.leftEyeOpenProbability)}" + "\n" +
                    "rightEyeOpenProbability ${String.format("%.2f", result.rightEyeOpenProbability)}" + "\n" +
                    "headEulerAngleY ${String.format("%.2f", result.headEulerAngleY)}" + "\n" +
                    "headEulerAngleZ ${String.format("%.2f", result.headEulerAngleZ)}" + "\n" +
                    "smilingProbability ${String.format("%.2f", result.smilingProbability)}" + "\n" +
                    "upDown ${String.format("%.2f", result.upDown)}" + "\n" +
                    "maskProbability ${String.format("%.2f", result.maskProbability)}" + "\n" +
                    "glassesProbability ${String.format("%.2f", result.glassesProbability)}" + "\n" +
                    "brightness  ${String.format("%.2f", result.brightness)}" + "\n" +
                    "face light  ${String.format("%.2f", result.faceLight)}" + "\n" +
                    "sharpness  ${String.format("%.2f", result.sharpness)}" + "\n" +
                    "weighted glasses score  ${String.format("%.2f", result.weightedGlassesScore)}" + "\n" +
                    "weighted masks score  ${String.format("%.2f", result.weightedMasksScore)}" + "\n" +
                    "weighted smiling score  ${String.format("%.2f", result.weightedSmilingScore)}" + "\n" +
                    "weighted headEulerAngleY score  ${String.format("%.2f", result.weightedHeadEulerAngleYScore)}" + "\n" +
                    "frame score  ${String.format("%.2f", result.frameScore)}"
            livenessView.updateLogText(message)
            // A null brightness counts as 1 and never triggers. Example: brightness 0.25 reported
            // 1500 ms after the camera started gives lowLightDetected(0.25); the same value at 800
            // ms is ignored.
            if ((result.brightness ?: 1f) < 0.3f
                && SystemClock.elapsedRealtime() - getCameraStartedAt() > 1000L
            ) {
                livenessView.lowLightDetected(result.brightness ?: 1f)
            }

            // The view is updated first and the action flow last, so bounds and log text are
            // already shown when the flow reacts.
            actionsDelegate?.onFaceData(result, pureFaceData, bitmapBytes)
        }

        override fun onFaceCountError(resultCode: Int, bitmapBytes: ByteArray?) {
            actionsDelegate?.handleFaceOutOfFrame(resultCode, bitmapBytes)
        }

        override fun onError(throwable: Throwable) {
            this@LivenessPresenter.onError(throwable)
        }
    }

    /**
     * Registered as a weak global callback in startLiveness; when it is cancelled from outside,
     * the view closes with FORCE_CLOSED.
     */
    private val livenessCancelable: Cancelable = object : Cancelable {
        override fun cancel() {
            livenessView.shutDown(PureLiveLivenessResultCode.FORCE_CLOSED)
        }
    }

    /**
     * Fills cameraId, orientation, videoSize, previewSize, fpsRange and the camera info log, in
     * that order, from the first camera facing the configured way. Any thrown exception, including
     * a missing stream configuration map, goes to onError, and the caller carries on.
     */
    private fun checkCamera(context: Context, delegateListener: LivenessActionFlow.SessionHost) {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        try {
            AppLogger.logTagged("AcmeFaceSDK", "check camera")

            // useMainCamera picks the back camera. If no camera faces the wanted way, shutDown gets
            // 9 for the main camera and 8 otherwise.
            val lensFacing = if (LivenessSdk.config.useMainCamera) CameraMetadata.LENS_FACING_BACK else CameraMetadata.LENS_FACING_FRONT

            // find a camera, specified with lensFacing
            val (id, characteristics) = cameraManager.cameraIdList.asSequence()
                .map { it to cameraManager.getCameraCharacteristics(it) }
                .firstOrNull { (_, characteristics) ->
                    characteristics.get(CameraCharacteristics.LENS_FACING) == lensFacing
                }
                ?: if (LivenessSdk.config.useMainCamera)
                    return livenessView.shutDown(PureLiveLivenessResultCode.DEVICE_HAS_NO_MAIN_CAMERA)
                else return livenessView.shutDown(PureLiveLivenessResultCode.DEVICE_HAS_NO_FRONT_CAMERA)
            cameraId = id

            val sensorOrientation = characteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
            // Ends up null when no Orientation matches the sensor degrees; orientation is then
            // never assigned, and the check after logging shuts down.
            val cameraOrientation = ImageHandler.Orientation.values().firstOrNull {
                it.degrees == sensorOrientation
            }?.let { orientation = it }

            // Find out if we need to swap dimension to get the preview size relative to sensor
            // coordinate.
            val displayRotation = manager.defaultDisplay.rotation

            // Tells whether the sensor is turned a quarter turn relative to the display. Example:
            // display at ROTATION_0 with sensor 270 gives true; ROTATION_90 with sensor 90 gives
            // false.
            val swappedDimensions = when {
                displayRotation == Surface.ROTATION_0
                        || displayRotation == Surface.ROTATION_180 -> sensorOrientation == 90
                        || sensorOrientation == 270
                displayRotation == Surface.ROTATION_90
                        || displayRotation == Surface.ROTATION_270 -> sensorOrientation == 0
                        || sensorOrientation == 180
                else -> false
            }

            // Physical sensor size with width and height swapped to match the display when needed;
            // it is null if the camera does not report it, and then no field of view is worked
            // out.
            val sensorAspectRatios = characteristics[CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE]
                ?.let {
                    if (swappedDimensions) {
                        it.height to it.width
                    } else {
                        it.width to it.height
                    }
                }

            val lensFocalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.toList() ?: listOf()
            // field of view in degrees for every focal length
            val fovs = sensorAspectRatios?.let { (sensorWidth, sensorHeight) ->
                lensFocalLengths.map { focalLength ->
                    val horizontalAngle = (2 * atan(sensorWidth / (focalLength * 2)) * 180 / Math.PI).toFloat()
                    // Angle = 2·atan(size / (2·focal)) in degrees, using the physical size and
                    // focal length in the same unit. Example: width 4.8 and focal 4.0 give
                    // 2·atan(0.6) ≈ 1.081 rad ≈ 61.9°.
                    val verticalAngle = (atan(sensorHeight / (focalLength * 2)) * 2 * 180 / Math.PI).toFloat()
                    horizontalAngle to verticalAngle
                }
            }

            val width = context.resources.displayMetrics.widthPixels
            val height = context.resources.displayMetrics.heightPixels
            // Screen dimensions in sensor orientation, used only to choose the preview size.
            val displayWidth: Int = if (!swappedDimensions) width else height
            val displayHeight: Int = if (!swappedDimensions) height else width

            // Unswapped screen size, used only for logging.
            val displaySize = Size(width, height)

            // this map returns possible output sizes
            val map = characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]!!

            // Sizes supported by the chosen recording target, falling back to YUV_420_888 sizes
            // when the list is null or empty.
            val availableOutputSizes = (if (useImageCapture) {
                map.getOutputSizes(ImageReader::class.java)
            } else {
                map.getOutputSizes(MediaRecorder::class.java)
            }?.takeIf { it.isNotEmpty() } ?: map.getOutputSizes(ImageFormat.YUV_420_888))

            videoSize = SizeSelector.selectVideoSize(availableOutputSizes)

            // True only when the float ratio equals 16/9 exactly, as with 1920x1080 or 1280x720.
            actionsDelegate?.frontCamera = videoSize.width.toFloat() / videoSize.height == 16f / 9
            previewSize = SizeSelector.selectPreviewSize(map.getOutputSizes(SurfaceTexture::class.java)!!, displayWidth, displayHeight)
            // Keeps ranges with an upper bound of at most 30 and a lower bound of at most 20, then
            // takes the first range with the highest upper bound. Example:
            // [15,15],[15,30],[24,30],[30,30] leaves [15,15] and [15,30], and [15,30] wins. If
            // nothing passes, fpsRange stays null and no capture request sets a target frame rate.
            characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
                ?.asSequence()
                ?.filter { it.upper <= 30 && it.lower <= 20 }
                ?.groupBy { it.upper }
                ?.asSequence()
                ?.sortedByDescending { it.key }
                ?.map { it.value }
                ?.flatten()
                ?.firstOrNull()
                .let { fpsRange = it }

            AppLogger.apply {
                val sizes = availableOutputSizes.map { "${it.width}x${it.height}" }
                enqueueEntry(CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.CAMERA_RESOLUTIONS).apply {
                    scenarioSessionId(scenarioSessionId)
                    details(
                        CameraLogEvent.LogDetails(
                            cameraResolutions = sizes
                        )
                    )
                }.build())

                logTagged("AcmeFaceSDK", "  displaySize - $displaySize")
                logTagged("AcmeFaceSDK", "  videoSize - $videoSize")
                logTagged("AcmeFaceSDK", "  previewSize - $previewSize")

                delegateListener.logCameraInfo = (
                    CameraLogEvent.LogDetails.CameraInfo(
                        windowSize = CameraLogEvent.LogDetails.CameraInfo.Size(
                            displaySize.width,
                            displaySize.height
                        ),
                        videoSize = CameraLogEvent.LogDetails.CameraInfo.Size(
                            videoSize.width,
                            videoSize.height
                        ),
                        previewSize = CameraLogEvent.LogDetails.CameraInfo.Size(
                            previewSize?.width ?: 0,
                            previewSize?.height ?: 0
                        ),
                        physicalSensorSize = sensorAspectRatios?.let { sensorAspectRatios ->
                            CameraLogEvent.LogDetails.CameraInfo.Point(
                                sensorAspectRatios.first,
                                sensorAspectRatios.second
                            )
                        },
                        focalLengths = lensFocalLengths,
                        fieldOfViewInDegrees = fovs?.map { fov ->
                            CameraLogEvent.LogDetails.CameraInfo.Point(fov.first, fov.second)
                        },
                        encoderNames = ImageVideoRecorder.encoderNameList()
                    )
                )

                // Checked only after the camera info has been logged, so an unsupported sensor
                // orientation is still recorded before the shutdown.
                if (cameraOrientation == null) {
                    livenessView.shutDown(PureLiveLivenessResultCode.DEVICE_CAMERA_CONFIGURATION_NOT_SUPPORTED)
                    return
                }
            }
        } catch (e: Exception) {
            onError(e)
        }
    }

    /**
     * Uses the model's input size, turned so that its portrait or landscape shape matches the
     * video. Example: model 480x640 with video 1280x720 returns 640x480; model 480x640 with video
     * 720x1280 returns it unchanged.
     */
    private fun getAnalyzeFromVideoSize(): Size {
        val matrix = FaceAnalyzer.modelLazy.value.second
        val modelIsPortrait = matrix.width < matrix.height
        val videoIsPortrait = videoSize.width < videoSize.height
        return if (modelIsPortrait != videoIsPortrait) {
            Size(matrix.height, matrix.width)
        } else matrix
    }

    /**
     * Resets the analyzer and then starts whichever recorder useImageCapture selects, writing into
     * the app-private pl_video directory. Errors shut the session down through onError.
     */
    override fun startRecord(context: Context, fileName: String) {
        customFaceAnalyzer.reset()
        try {
            AppLogger.logTagged("AcmeFaceSDK", "start record media recorder before")
            val videoFile = context.getDir("pl_video", Context.MODE_PRIVATE)
            if (!videoFile.exists()) {
                videoFile.mkdir()
            }
            val videoPath = File(videoFile, fileName)
            if (!videoPath.exists()) {
                videoPath.createNewFile()
            }
            videoPath.deleteOnExit()
            if (useImageCapture) {
                // A missing timeout is passed as 0; the frame rate is 30 and the rotation comes
                // from the sensor orientation.
                videoRecorder = imageCapture.value
                    .createRecorder(videoPath, SdkConfig.timeoutMs ?: 0, 30, orientation.degrees, this)
            } else {
                // Always true here, since the MediaRecorder path implies API 23 or higher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The camera must start targeting the recorder surface as well; the recorder
                    // is then prepared and started on that surface.
                    session.setRepeatingRequest(
                        getPreviewWithMediaRecorderRequest(),
                        null,
                        cameraHandler
                    )

                    mediaRecorder = createMediaRecorder(mediaRecorderSurface.value, videoPath.absolutePath).apply {
                        prepare()
                        start()
                    }
                }
            }
            AppLogger.logTagged("AcmeFaceSDK", "start record media recorder after")
        } catch (e: Exception) {
            onError(e)
        }
    }

    /**
     * Runs for each frame from ImageVideoRecorder. Frames within throttleDelay of the last
     * analysed one are dropped, and the rest are converted at the analysis size and sent with
     * their timestamp in microseconds.
     */
    private val onImageAvailableListener: (YuvFrame) -> Unit = { imageBytes ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastImageTime > throttleDelay) {
            val bitmapData = try {
                this@LivenessPresenter.imageHandler.process(
                    imageBytes,
                    getAnalyzeFromVideoSize(),
                    orientation
                )
            } catch (e: Exception) {
                onError(e)
                null
            }
            if (bitmapData != null) {
                // Updated only after a successful conversion, so after a failed frame the very
                // next one is tried without waiting.
                lastImageTime = now
                customFaceAnalyzer.analyzeData(bitmapData to imageBytes.timestampMicros)
            }
        }
    }

    /**
     * Logs the message with the full stack trace, passes the throwable to the app's error
     * callback, and shuts the view down with a code and a message. The message falls back to the
     * class name when the throwable has none.
     */
    override fun onError(throwable: Throwable) {
        val hash = "${throwable.message ?: ""}\n${throwable.stackTrace.joinToString("\n")}"
        AppLogger.logTagged("AcmeFaceSDK", hash)
        AppLogger.logError(
            message = hash,
            scenarioSessionId = scenarioSessionId,
            actionId = actionsDelegate?.currentAction?.actionId
        )
        LivenessSdk.config.livenessErrorCallback?.onError(throwable)
        // An IllegalStateException whose message mentions CameraDevice is reported as a recording
        // error; every other throwable gives the generic ERROR.
        val reason = if (throwable is IllegalStateException && throwable.message?.contains(
                "CameraDevice"
            ) == true
        ) {
            PureLiveLivenessResultCode.VIDEO_RECORD_ERROR
        } else {
            PureLiveLivenessResultCode.ERROR
        }
        livenessView.shutDown(reason, null, throwable.message ?: throwable.javaClass.simpleName)
    }

    /**
     * Uses the record template and always targets the preview and image-capture surfaces, both of
     * which initAndCollectSurfaces registers on either path; each target has to be one of the
     * session's surfaces.
     */
    private fun createCaptureRequest(useMediaRecorder: Boolean): CaptureRequest {
        val builder = session.device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
            addTarget(previewSurface)
            addTarget(imageCapture.value.getSurface())
            if (useMediaRecorder) {
                addTarget(mediaRecorderSurface.value)
            }
            fpsRange?.let { set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, it) }
        }
        return builder.build()
    }

    /**
     * Returns the value only if it was already created, so teardown never creates a surface or
     * recorder just to release it.
     */
    private fun <T> getInitializedValue(lazyValue: Lazy<T>): T? {
        return when {
            lazyValue.isInitialized() -> {
                lazyValue.value
            }
            else -> null
        }
    }

    /**
     * Callbacks run on cameraHandler. An open leads to session creation; once the session is
     * configured the preview starts and the action flow continues; disconnects and errors close
     * the device.
     */
    @SuppressLint("MissingPermission")
    override fun openCamera(previewSurfaceTexture: SurfaceTexture) {
        if (shutDowned) return
        val stateCallback = object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                cameraDevice = device
                try {
                    device.createCaptureSession(
                        initAndCollectSurfaces(previewSurfaceTexture),
                        // Creates a capture session using the predefined targets;
                        object : CameraCaptureSession.StateCallback() {
                            override fun onConfigured(captureSession: CameraCaptureSession) {
                                session = captureSession

                                session.setRepeatingRequest(
                                    getPreviewRequest(),
                                    null,
                                    cameraHandler
                                )
                                // Stamped only once the preview is actually running, which starts
                                // the one-second grace period for low-light warnings.
                                cameraStartedAt = SystemClock.elapsedRealtime()
                                actionsDelegate?.submitLogAndContinue()
                            }

                            override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                                val errorMessage = "Camera ${device.id} session configuration failed"
                                AppLogger.logTagged("AcmeFaceSDK", errorMessage)
                                livenessView.shutDown(PureLiveLivenessResultCode.VIDEO_RECORD_ERROR, null, errorMessage)
                            }
                        },
                        cameraHandler
                    )
                } catch (e: Exception) {
                    onError(e)
                }
            }

            // Only closes the camera and clears the reference; it does not shut the view down.
            override fun onDisconnected(camera: CameraDevice) {
                try {
                    AppLogger.logTagged(
                        "AcmeFaceSDK",
                        "Camera $cameraId has been disconnected"
                    )
                    camera.close()
                    cameraDevice = null
                } catch (e: Exception) {
                    onError(e)
                }
            }

            override fun onError(camera: CameraDevice, error: Int) {
                val msg = when (error) {
                    CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                    CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                    CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                    CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                    else -> "Unknown"
                }
                // A fatal device error is saved to preferences, and that flag forces the
                // image-capture path for every later presenter.
                if (error == CameraDevice.StateCallback.ERROR_CAMERA_DEVICE) {
                    PreferenceStore.putBoolean("com.ozforensics.liveness.sdk.KEY_FATAL_DEVICE", true)
                }
                val errorMessage = "Camera $cameraId error: ($error) $msg"
                AppLogger.logTagged("AcmeFaceSDK", errorMessage)
                camera.close()
                livenessView.shutDown(PureLiveLivenessResultCode.VIDEO_RECORD_ERROR, null, errorMessage)
            }
        }
        // cameraId is set by checkCamera; if no suitable camera was found, this throws instead.
        cameraManager.openCamera(cameraId!!, stateCallback, cameraHandler)
    }

    fun getCameraStartedAt() = cameraStartedAt

    /**
     * Returns the session surfaces in the order preview, image capture, then recorder surface on
     * the MediaRecorder path. After an exception it still returns whatever it had collected, once
     * onError has run.
     */
    private fun initAndCollectSurfaces(previewSurfaceTexture: SurfaceTexture): MutableList<Surface> {
        AppLogger.logTagged("AcmeFaceSDK", "initAndCollectSurfaces")
        val surfaces = mutableListOf<Surface>()
        try {
            previewSize?.also {
                previewSurfaceTexture.setDefaultBufferSize(
                    it.width,
                    it.height
                )
            }.also {
                // Chained onto a nullable value, so the preview surface is created even when
                // previewSize is null; only the buffer sizing is skipped.
                previewSurface = Surface(previewSurfaceTexture)
            }

            surfaces.add(previewSurface)

            surfaces.add(imageCapture.value.getSurface())

            if (!useImageCapture) {
                surfaces.add(mediaRecorderSurface.value)
            }
        } catch (e: Exception) {
            onError(e)
        }
        return surfaces
    }

    /**
     * Builds a recorder on the given input surface at videoSize and 30 fps, rotated by the sensor
     * orientation; the caller prepares it.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun createMediaRecorder(surface: Surface, filePath: String): MediaRecorder {
        return MediaRecorder().apply {
            setOrientationHint(orientation.degrees)

            // MediaRecorder requires the source before the output format and the encoder after the
            // format.
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)

            setOutputFile(filePath)
            // A null or non-positive SdkConfig.timeoutMs leaves the encoder's bit rate at its
            // default.
            SdkConfig.timeoutMs?.let {
                if (it > 0) {
                    setVideoEncodingBitRate(it)
                }
            }

            setVideoSize(videoSize.width, videoSize.height)
            setVideoFrameRate(30)
            setInputSurface(surface)
        }
    }

    /**
     * Gives the camera callbacks and repeating requests a looper of their own, separate from the
     * main thread.
     */
    private fun startBackgroundThread() {
        try {
            cameraThread = HandlerThread("CameraBackground")
            cameraThread!!.start()
            cameraHandler = Handler(cameraThread!!.looper)
        } catch (e: Exception) {
            onError(e)
        }
    }

    /**
     * Drops the global callback only if it still points to this presenter's cancelable, so a newer
     * session's registration is kept. Each release step runs in its own try, so one failure does
     * not skip the rest; errors here are only logged.
     */
    override fun onDestroy() {
        if (LivenessSdk.callbackRef?.get() == livenessCancelable) {
            LivenessSdk.callbackRef = null
        }

        listOf<() -> Any?>(
            { mediaRecorder?.release() },
            { getInitializedValue(mediaRecorderSurface)?.release() },
            { getInitializedValue(imageCapture)?.release() },
            { imageHandler.release() },
            { stopBackgroundThread() }
        ).forEach {
            try {
                it()
            } catch (e: Exception) {
                AppLogger.logTagged("AcmeFaceSDK", "exception in onDestroy: ${e.message}")
            }
        }
    }

    /**
     * Lets queued messages finish, then blocks until the thread exits. A second call finds nothing
     * to stop.
     */
    private fun stopBackgroundThread() {
        try {
            cameraThread?.quitSafely()
            cameraThread?.join()
            cameraThread = null
            cameraHandler = null
        } catch (e: Exception) {
            onError(e)
        }
    }

    /**
     * Order matters here: the camera manager and handler thread must exist before checkCamera, and
     * the analyzer is created last. If the license check throws, it counts as not enabled.
     */
    override fun startLiveness(
        context: Context,
        actions: LinkedList<String>,
        attempts: Int?,
        totalAttempts: Int?,
        host: LivenessActionFlow.SessionHost
    ) {
        // Without a license nothing is set up and shutDown gets 11; a license that was never
        // initialised refuses the same way.
        if (runCatching { !LicenseManager.isLivenessEnabled }.getOrDefault(true)) {
            livenessView.shutDown(11)
            return
        }
        LivenessSdk.callbackRef = WeakReference(livenessCancelable)
        actionsDelegate = LivenessActionFlow(actions, attempts, totalAttempts, host)
        // Must be set before checkCamera, which reads it directly.
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        startBackgroundThread()
        checkCamera(context, host)
        customFaceAnalyzer = FaceAnalyzer(faceAnalyzeListener)
    }

    /**
     * On the MediaRecorder path the preview-only request is restored before the recorder is
     * released. Errors from releasing are swallowed; other errors are only logged when cancelling,
     * but shut the session down otherwise.
     */
    override fun stopRecord(isCancel: Boolean) {
        val run = {
            AppLogger.logTagged("AcmeFaceSDK", "stop record media recorder before")
            if (useImageCapture) {
                runCatching { videoRecorder?.release() }
                videoRecorder = null
            } else {
                session.setRepeatingRequest(getPreviewRequest(), null, cameraHandler)
                runCatching {
                    mediaRecorder?.release()
                }
                mediaRecorder = null
            }
            AppLogger.logTagged("AcmeFaceSDK", "stop record media recorder after")
        }
        if (isCancel) {
            try {
                run()
            } catch (e: Exception) {
                AppLogger.logTagged("AcmeFaceSDK", "error in stopRecord (cancelling): ${e.message}")
            }
        } else {
            try {
                run()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    /**
     * Cancels the action check, closes the camera and stops the handler thread; any exception is
     * only logged.
     */
    override fun stopLiveness() {
        try {
            actionsDelegate?.cancelCheck()
            cameraDevice?.close()
            stopBackgroundThread()
        } catch (e: Exception) {
            AppLogger.logTagged("AcmeFaceSDK", "exception in onStop: ${e.message}")
        }
    }
}
