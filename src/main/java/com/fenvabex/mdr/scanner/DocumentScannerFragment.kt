/*
 * Runs the camera document scan and turns captured frames into base64 JPEG results for the SDK
 * client. Each onResume creates a new timeout Timer, requests the camera permission and builds
 * locale-specific resources. When permission is granted, the fragment requests the camera
 * provider, loads the detector once and schedules TimeoutTask. onFrameAvailable counts calls,
 * turns the border to ready from the third call and, with auto-capture on, crops the detected box
 * on the sixth call before calling handleCapturedBitmap. Passports and visas complete after one
 * image, while an ID card uses captureStage to store the front first and then completes with the
 * back. onStop cancels the timer, and onDestroy unbinds the camera and closes the detector.
 */
package com.fenvabex.mdr.scanner

import android.Manifest
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.MDROutput
import com.fenvabex.mdr.R
import com.fenvabex.mdr.data.tflite.Detector
import com.fenvabex.mdr.data.tflite.TfLiteDetector
import com.fenvabex.mdr.enums.DocumentType
import com.fenvabex.mdr.enums.FeedbackStatus
import com.fenvabex.mdr.utils.DocLogger
import com.google.common.util.concurrent.ListenableFuture

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Timer
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class DocumentScannerFragment : Fragment() {
	val executor = Executors.newFixedThreadPool(4)

	internal lateinit var cameraPreview: PreviewView
	private lateinit var cvFrameBorder: FrameLayout
	lateinit var ivHintImage: ImageView

	val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

	lateinit var cameraProvider: ProcessCameraProvider
	var classifier: Detector? = null
	val coroutineScope = CoroutineScope(Dispatchers.Default)

	lateinit var documentType: DocumentType

	/**
	 * Replaced with a fresh Timer in each onResume, because a cancelled java.util.Timer cannot
	 * accept new tasks.
	 */
	private var captureTimer: Timer? = null

	private var base64Front: String? = null
	private var base64Back: String? = null

	private lateinit var localizedResources: Resources

	lateinit var alphaAnimation: Animation

	/**
	 * Holds the last color applied, so setBorderColor can skip posting the same color twice.
	 */
	@ColorRes private var borderColorRes: Int = R.color.mdrDocSearching
	var readyToCapture = true
	/**
	 * Counts onFrameAvailable calls since the last auto-capture; it is reset to 0 only inside the
	 * capture branch.
	 */
	var captureCount = 0
	var startTimeMillis = System.currentTimeMillis()
	val captureDelayMs = 800
	/**
	 * -1 means the ID card front has not been taken yet, and 1 means the next capture is the back;
	 * getPageNumber reads this value.
	 */
	var captureStage = -1
	private var lastInstruction: String? = ""

	fun onFrameAvailable(
		croppedBitmap: Bitmap,
		imageProxy: ImageProxy,
		location: RectF?
	) {
		// The pre-increment makes calls 1 and 2 leave the border alone and switches it to ready
		// from call 3 onward.
		if (++captureCount > 2) {
			setBorderColor(R.color.mdrDocReadyToCapture)
			showInstruction(localize(R.string.mdrCapturingDocument))
		}
		// Runs on exactly the sixth call. With auto-capture off, the count grows past 6 and this
		// branch never runs.
		if (DocumentReaderSDK.isAutoCaptureEnabled() && captureCount == 6) {
			DocLogger.d("capture count threshold reached")
			val rect = location!!
			DocLogger.d("invoked")
			// Detection box is relative to the 320px model input; convert it to bitmap coordinates
			val cropLeft =
				rect.left * 100f / 320
			val cropRight =
				rect.right * 100f / 320
			val cropTop =
				rect.top * 100f / 320
			val cropBottom =
				rect.bottom * 100f / 320

			// Box fractions are scaled to the frame size. For example, left 160 of 320 gives 50,
			// and on a 640 px wide frame that becomes x = 320.
			var corrCropX = cropLeft * croppedBitmap.width / 100
			val corrCropRight = cropRight * croppedBitmap.width / 100
			var corrCropY = cropTop * croppedBitmap.height / 100
			val corrCropBottom = cropBottom * croppedBitmap.height / 100

			// Negative box edges move the origin to the frame's top or left edge.
			if (corrCropX < 0) corrCropX = 0f
			if (corrCropY < 0) corrCropY = 0f
			var corrWidth = (corrCropRight - corrCropX).toInt()
			var corrHeight = (corrCropBottom - corrCropY).toInt()

			// Trims the size so the region stays inside the frame. For example, x = 500 with width
			// 200 on a 640 px frame becomes width 140.
			if (corrWidth + corrCropX > croppedBitmap.width) corrWidth = croppedBitmap.width - corrCropX.toInt()
			if (corrHeight + corrCropY > croppedBitmap.height) corrHeight =
				croppedBitmap.height - corrCropY.toInt()
			val x = corrCropX.toInt()
			val y = corrCropY.toInt()
			val capturedBitmap =
				try {
					// createBitmap rejects regions with zero or negative size or regions outside
					// the source; in that case the whole frame is used instead.
					Bitmap.createBitmap(croppedBitmap, x, y, corrWidth, corrHeight)
				} catch (e: IllegalArgumentException) {
					DocLogger.e("getEdgeCorrectedImage: " + e.message)
					croppedBitmap
				}
			// Resetting the count means the next page needs another six calls before auto-capture
			// fires.
			readyToCapture = true
			captureCount = 0
			showInstruction(localize(R.string.mdrClearText))
			// The client receives the cropped region, while the full incoming frame is what gets
			// encoded and stored.
			DocumentReaderSDK.notifyCapture(capturedBitmap, getPageNumber())
			handleCapturedBitmap(croppedBitmap)
		}

		// Close imageProxy
		imageProxy.close()
	}

	/**
	 * Passport and visa finish after one page. An ID card needs two calls: the front, then the
	 * back.
	 */
	internal fun handleCapturedBitmap(
		bitmap: Bitmap
	) {
		DocLogger.d("invoked")
		when (documentType) {
			DocumentType.PASSPORT,
			DocumentType.VISA -> {
				// Encodes at JPEG quality 100, and NO_WRAP keeps the base64 result on one line
				// with no line breaks.
				ByteArrayOutputStream().apply {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
				}.let {
					base64Front = Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
				}

				// The camera is unbound and the timer stopped before completion is reported, so
				// TimeoutTask cannot fire after the result.
				unbindCameraProvider()
				stopCaptureTimer()
				DocumentReaderSDK.notifyClient(
					FeedbackStatus.COMPLETE,
					MDROutput(imageFront = base64Front!!, imageBack = null),
					"Success"
				)
			}
			DocumentType.ID_CARD -> {
				// The first call for an ID card stores the front. The camera stays bound so the
				// back can be scanned.
				if (captureStage == -1) {
					captureStage = 1

					ByteArrayOutputStream().apply {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
					}.let {
						base64Front = Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
					}

					setBorderColor(R.color.mdrDocSearching)
					// Posting to the view runs these hint-image changes on its UI thread.
					ivHintImage.post {
						ivHintImage.clearAnimation()
						ivHintImage.visibility = View.INVISIBLE
					}
					// Tells the SDK the scanner is now on page 2; page 1 is reported after
					// permission is granted.
					DocumentReaderSDK.notifyScannerState(documentType, 2)
				} else {
					// Every later call counts as the back. base64Front was set during the first
					// stage, so the non-null assertion below holds.
					ByteArrayOutputStream().apply {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
					}.let {
						base64Back = Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
					}
					unbindCameraProvider()
					stopCaptureTimer()

					DocumentReaderSDK.notifyClient(
						FeedbackStatus.COMPLETE,
						MDROutput(
							imageFront = base64Front!!,
							imageBack = base64Back
						),
						"Success"
					)
				}
			}
		}
	}

	/**
	 * Needs localizedResources, which is first set in onResume; calling this before then throws
	 * UninitializedPropertyAccessException.
	 */
	fun localize(@StringRes stringId: Int): String = localizedResources.getString(stringId)

	private fun stopCaptureTimer() {
		DocLogger.d("invoked")
		// Cancelling discards any pending TimeoutTask, and this timer cannot be used again after
		// that.
		captureTimer?.cancel()
	}

	fun showInstruction(
		instruction: String
	) {
		// Notifies only when attached and only when the text changes.
		if (isAdded && lastInstruction != instruction) {
			lastInstruction = instruction
			DocumentReaderSDK.notifyScannerFeedback(instruction)
		}
	}

	/**
	 * For example, a passport always gives 1, and an ID card gives 2 once the front is stored.
	 */
	internal fun getPageNumber(): Int = if (
		documentType == DocumentType.ID_CARD && captureStage != -1
	) 2 else 1

	fun setBorderColor(
		@ColorRes stringId: Int
	) {
		// Despite its name, stringId holds a color resource. The update is skipped when the
		// fragment is detached, hidden, or already showing this color.
		if (!isAdded || !isVisible || borderColorRes == stringId) return

		borderColorRes = stringId
		// This expects the frame's background to be a GradientDrawable; any other drawable type
		// throws ClassCastException.
		cvFrameBorder.post(Runnable {
			(cvFrameBorder.background as GradientDrawable).setColor(
				ContextCompat.getColor(
					requireContext(),
					stringId
				)
			)
		})
	}

	/**
	 * Registering in a property initializer satisfies the Activity Result API rule that launchers
	 * are registered before the fragment starts.
	 */
	private val permissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission()
	) { isGranted ->
		if (isGranted) {
			DocLogger.d("Camera permission granted.")
			DocLogger.d("invoked")
			// Bind the CameraProvider to the LifeCycleOwner
			val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(requireContext())
			// The callback runs on the main thread once the provider future completes.
			cameraProviderFuture.addListener(
				CameraProviderCallback(this, cameraProviderFuture), ContextCompat.getMainExecutor(requireContext())
			)

			try {
				// The detector is created only once and reused across resumes. Its 320 input size
				// matches the /320 scaling in onFrameAvailable.
				if (classifier == null) classifier = TfLiteDetector.factory.create(
					requireContext(),
					"model.tflite",
					320,
					true
				)
			} catch (e: IOException) {
				// On failure, classifier stays null, which also prevents the timeout from being
				// scheduled below.
				e.printStackTrace()
				DocLogger.e("Failed to create document classifier")
				stopCaptureTimer()
				DocumentReaderSDK.notifyClient(FeedbackStatus.ERROR, null, "Failed to create document classifier")
			}

			DocLogger.d("invoked (with timeout ${DocumentReaderSDK.timeoutInSec} secs)")
			// Converts seconds to milliseconds, so 30 becomes 30000. A value of 0 disables the
			// timeout.
			if (DocumentReaderSDK.timeoutInSec != 0L && classifier != null) captureTimer?.schedule(
				TimeoutTask(this),
				DocumentReaderSDK.timeoutInSec * 1000
			)

			DocumentReaderSDK.notifyScannerState(documentType, 1)
		} else {
			DocLogger.d("Camera permission denied.")
			stopCaptureTimer()
			DocumentReaderSDK.notifyClient(FeedbackStatus.ERROR, null, "Camera permission denied.")
		}
	}

	private fun unbindCameraProvider() {
		DocLogger.d("invoked")
		// The isInitialized guard covers cases where the provider was never assigned, such as when
		// permission was denied.
		requireActivity().runOnUiThread {
			if (::cameraProvider.isInitialized) cameraProvider.unbindAll()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		DocLogger.d("invoked")
		// Requires the SDK to have a document type before this fragment is created; otherwise the
		// non-null assertion throws.
		documentType = DocumentReaderSDK.documentType!!
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		DocLogger.d("invoked")
		val view = inflater.inflate(R.layout.mdr_fragment_scanner, container, false)

		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		DocLogger.d("invoked")

		DocLogger.d("invoked")
		cameraPreview = view.findViewById(R.id.mdrCameraPreview)
		cvFrameBorder = view.findViewById(R.id.mdrCVFrame)
		ivHintImage = view.findViewById<ImageView>(R.id.mdrIvHintImage)

		// Fades from 0 to 1 and back over 1 s each way, repeating 1000 times; clearAnimation in
		// handleCapturedBitmap stops it on the hint image.
		alphaAnimation = AlphaAnimation(0.0F, 1.0F)
		alphaAnimation.duration = 1000
		alphaAnimation.repeatCount = 1000
		alphaAnimation.repeatMode = Animation.REVERSE

		with(DocumentReaderSDK.strokeWidth) {
			// Padding equal to the stroke width keeps the content inside the drawn border.
			cvFrameBorder.setPadding(this, this, this, this)
		}

		DocLogger.d("invoked")
	}

	override fun onResume() {
		super.onResume()
		DocLogger.d("invoked")

		// Cancels any previous timer before creating a new one, so stale tasks do not survive a
		// pause and resume.
		captureTimer?.cancel()
		captureTimer = Timer()

		// Request the camera permission
		permissionLauncher.launch(Manifest.permission.CAMERA)

		// Create a wrapped Resources to represent non-default localization
		val appLocale = DocumentReaderSDK.locale
		// A copy of the configuration with the SDK locale produces localized resources without
		// changing the app's own configuration.
		val wrappedResources = requireContext().resources
		val wrappedConfiguration = android.content.res.Configuration(wrappedResources.configuration)
		wrappedConfiguration.setLocale(appLocale)
		val wrappedContext = requireContext().createConfigurationContext(wrappedConfiguration)
		localizedResources = wrappedContext.resources
	}

	override fun onPause() {
		super.onPause()
		DocLogger.d("invoked")
	}

	override fun onStop() {
		DocLogger.d("invoked")
		// Stopping the timer here keeps the timeout from firing while the fragment is not visible.
		stopCaptureTimer()
		super.onStop()
	}

	override fun onDestroyView() {
		DocLogger.d("invoked")
		super.onDestroyView()
	}

	override fun onDestroy() {
		DocLogger.d("invoked")
		// Unbinds the camera and closes the detector. Setting classifier to null lets a later
		// permission grant create a new detector.
		unbindCameraProvider()

		DocLogger.d("invoked")
		classifier?.close()
		classifier = null

		super.onDestroy()
	}
}
