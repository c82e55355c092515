/*
 * Runs a camera liveness check inside a fragment. It reads the action list and attempt limits from
 * its arguments, hands them to a presenter, and shows whatever the presenter and the action flow
 * report. The presenter is built in onCreate and started in onViewCreated with a session host,
 * whose callbacks drive recording, hints, timeouts and the final exit. Views are wired only if
 * that start has not already shut down. Every exit goes through shutDown, which marks the
 * presenter, tells the action flow when an action is current, posts a result bundle and removes
 * the fragment.
 */
package com.calnevia.live.screens

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.util.TypedValue
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.calnevia.live.R
import com.calnevia.live.adapters.toMediaTag
import com.calnevia.live.core.PureLiveLivenessResultCode
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.databinding.ActivityActionBinding
import com.calnevia.live.screens.presentation.LivenessMVPContract
import com.calnevia.live.screens.presentation.LivenessPresenter
import com.calnevia.live.security.LicenseManager
import app.media.model.MediaSource
import app.ui.log.LogActivity
import app.ui.camera.ScanOverlayView
import unnamed.AppLogger
import unnamed.CameraLogEvent
import unnamed.LivenessActionFlow
import unnamed.LivenessSdk
import unnamed.SdkConfig
import unnamed.ViewUtils
import java.util.LinkedList

/**
 * Serves as the presenter's view. The API 23 floor covers calls such as the int-only
 * setTextAppearance used in initLayout.
 */
@RequiresApi(Build.VERSION_CODES.M)
class LivenessFragment : Fragment(R.layout.activity_action), LivenessMVPContract.View {

    /**
     * Assigned in onCreate, so every member that reads it, including the session host's getters,
     * must run after that.
     */
    private lateinit var presenter: LivenessMVPContract.Presenter

    /**
     * Holds action names as create stored them. A missing array becomes an empty list, which the
     * presenter still receives.
     */
    private val actions by lazy {
        LinkedList(requireArguments().getStringArray("com.ozforensics.liveness.sdk.ACTIONS")?.toList() ?: emptyList())
    }

    /**
     * Zero or negative means not set. create stores a null limit as a null entry, getInt then
     * returns the default 0, and takeIf turns that into null, while a stored 3 passes as 3.
     */
    private val attempts by lazy {
        requireArguments().getInt("com.ozforensics.liveness.sdk.ATTEMPTS", 0).takeIf {
            it > 0
        }
    }

    /**
     * Follows the same rule as attempts: a missing or non-positive value reaches the presenter as
     * null.
     */
    private val totalAttempts by lazy {
        requireArguments().getInt("com.ozforensics.liveness.sdk.TOTAL_ATTEMPTS", 0).takeIf {
            it > 0
        }
    }

    /**
     * Gates only the debug toggle bound to taps on the version text.
     */
    private val allowDebugVisualization: Boolean by lazy {
        requireArguments().getBoolean("com.ozforensics.liveness.sdk.ALLOW_DEBUG_VISUALIZATION", false)
    }

    /**
     * Evaluated once. If first read while detached, the null result is cached, and
     * getLocalizedString then falls back to the fragment's own resources.
     */
    private val localeContext by lazy {
        context?.let { ViewUtils.localize(it, LivenessSdk.config.currentLocale) }
    }

    /**
     * Prefers the SDK's configured locale and falls back to the fragment's resources when there is
     * no localized context.
     */
    private fun getLocalizedString(resId: Int): String {
        return localeContext?.getString(resId) ?: getString(resId)
    }

    private lateinit var binding: ActivityActionBinding

    /**
     * Latches after the first low-light reaction, so the brightness ramp and its log entry happen
     * at most once per fragment.
     */
    private var lowLightWasDetected = false

    /**
     * Runs only when the start did not shut down. It binds views, sizes the preview, wires the
     * camera surface, and applies hint and branding customization, the debug toggles and the flash
     * listener.
     */
    private fun initLayout() {

        binding = ActivityActionBinding.bind(requireView())

        // Width and height are passed swapped, so a 1280x720 preview gives the view a 720:1280
        // ratio. With no preview size the view keeps its layout ratio.
        presenter.previewSize?.let {
            binding.preview.setAspectRatio(it.height, it.width)
        }

        val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, w: Int, h: Int) {
                presenter.openCamera(texture)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, w: Int, h: Int) {}

            // Returning true lets the TextureView release the texture itself when it is destroyed.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }
        binding.preview.surfaceTextureListener = surfaceTextureListener
        // The listener fires only when the texture becomes available. If the view already has a
        // texture, the callback is invoked by hand, and without this the camera would never open.
        binding.preview.takeIf { it.isAvailable }?.apply {
            surfaceTexture?.let { surfaceTextureListener.onSurfaceTextureAvailable(it, width, height) }
        }
        binding.scanHint.text = getLocalizedString(R.string.see_on_this_text)
        // Closing goes through the activity's back handling rather than shutDown.
        binding.close.setOnClickListener { activity?.onBackPressed() }
        binding.close.setImageResource(LivenessSdk.config.customization.cancelButtonCustomization.customImage)
        // Applies the same center-hint customization to both hint views, using only the properties
        // that are set.
        val centerText = listOf(binding.centerHint, binding.scanHint)
        centerText.forEach {
            LivenessSdk.config.customization.centerHintCustomization.apply {
                textColor?.let { color -> it.setTextColor(color) }
                typeface?.let { typeface -> it.typeface = typeface }
                textSize?.let { size -> it.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat()) }
                letterSpacing?.let { fontSpacing -> it.letterSpacing = fontSpacing }
                // Only values from 0 to 100 move the guideline, so 40 becomes 0.4f and 150 is
                // ignored.
                verticalAlignPosition
                    ?.takeIf { it in 0..100 }
                    ?.run { binding.hintGuideline.setGuidelinePercent(this / 100f) }
                // Applied last, so where the style defines color, size or typeface, it overrides
                // the values set just above.
                textStyle?.let { themeId -> it.setTextAppearance(themeId) }
            }
        }

        // Licence settings decide whether the logo and version text appear.
        LicenseManager.apply {
            if (isLogoVisible) {
                binding.logo.visibility = View.VISIBLE
                binding.logo.setImageBitmap(logoBitmap)
            }
            binding.versionText.visibility = if (showVersionNumber) View.VISIBLE else View.GONE
        }

        binding.versionText.setTextColor(LivenessSdk.config.customization.versionTextCustomization.textColor)
        // The shown version is a fixed string, not read from a build setting.
        binding.versionText.text = "6.4.1"

        // Opens the log screen. The button is visible only while debug visualization is on.
        binding.viewLog.setOnClickListener {
            startActivity(Intent(requireActivity(), LogActivity::class.java))
        }

        // Taps do nothing unless debug visualization was allowed through create. Each allowed tap
        // flips the overlay flag and shows or hides the log views to match.
        binding.versionText.setOnClickListener {
            if (allowDebugVisualization) {
                binding.ozOval.debugVisualization = !(binding.ozOval.debugVisualization)
                binding.logText.isVisible = binding.ozOval.debugVisualization
                binding.viewLog.isVisible = binding.ozOval.debugVisualization
                Toast.makeText(context, "Debug Visualization ${binding.ozOval.debugVisualization}", Toast.LENGTH_SHORT).show()
                AppLogger.logTagged("FaceCheckSDK", "Debug Visualization ${binding.ozOval.debugVisualization}")
            }
        }

        // The overlay drives screen flashes. on forces full window brightness, and off returns
        // brightness to the system setting.
        binding.ozOval.flashListener = (
            object : ScanOverlayView.FlashListener {
                override fun off() {
                    requireActivity().window.attributes = requireActivity().window.attributes.apply {
                        screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                    }
                }

                override fun on() {
                    requireActivity().window.attributes = requireActivity().window.attributes.apply {
                        screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                    }
                }
            })
    }

    /**
     * Reacts to the first low-light report only: it triggers the overlay, ramps brightness and
     * logs the event. When the light hint is disabled it returns before latching, so later reports
     * are checked again.
     */
    override fun lowLightDetected(level: Float) {
        if (lowLightWasDetected) return
        if (LivenessSdk.config.isLightHintDisabled) return
        binding.ozOval.trigger()

        // Ramp the screen up to full brightness to light the face
        ValueAnimator.ofFloat(requireActivity().window.attributes.screenBrightness.takeIf { it >= 0f } ?: 1f, 1f).apply {
            // A negative window brightness means no override, so the ramp starts at 1f and stays
            // flat. An override of 0.3 animates 0.3 to 1 over 250 ms. Each value is written back
            // by reassigning the window attributes.
            addUpdateListener {
                activity?.runOnUiThread {
                    requireActivity().window.attributes = requireActivity().window.attributes.apply {
                        screenBrightness = it.animatedValue as Float
                    }
                }
            }
            duration = 250L
            interpolator = DecelerateInterpolator()
            start()
        }

        // The action id is null when no action is current. The session id comes from the
        // presenter.
        CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.BRIGHTNESS_CHANGED).run {
            scenarioSessionId(presenter.scenarioSessionId)
            actionId(presenter.actionsDelegate?.currentAction?.actionId)
            details(
                CameraLogEvent.LogDetails(
                    tooDarkEnvironment = true,
                    lightLevel = level
                )
            )
            AppLogger.enqueueEntry(build())
        }

        // Set only after a full reaction, so the early returns above leave it false.
        lowLightWasDetected = true
    }

    /**
     * Receives callbacks from the action flow and turns them into presenter calls, hint text or
     * shutDown.
     */
    private val delegateListener = object : LivenessActionFlow.SessionHost {

        override fun faceAlignmentTimeout() {
            AppLogger.logTagged("FaceCheckSDK", "face alignment time out")
            // A face that never aligns ends the whole check rather than one action.
            shutDown(PureLiveLivenessResultCode.FACE_ALIGNMENT_TIMEOUT)
        }

        override fun actionTimeOut() {
            AppLogger.logTagged("FaceCheckSDK", "action time out")
            // An action timeout does not end the session. The dialog's dismissal restarts the
            // current action.
            showMessageDialogTimeout()
        }

        override fun attemptsExhausted() {
            shutDown(PureLiveLivenessResultCode.ATTEMPTS_EXHAUSTED_ERROR)
        }

        override fun startRecordAction(title: String) {
            AppLogger.logTagged("FaceCheckSDK", "start record action")
            presenter.startRecord(requireContext(), title)
        }

        override fun cancelRecordAction() {
            AppLogger.logTagged("FaceCheckSDK", "cancel record action")
            presenter.stopRecord(isCancel = true)
        }

        override fun stopRecordAction() {
            AppLogger.logTagged("FaceCheckSDK", "stop record action")
            presenter.stopRecord(isCancel = false)
        }

        override fun showHint(hint: Int?) {
            // A null hint clears the center text.
            binding.centerHint.text = hint?.let { getLocalizedString(it) }
        }

        // A non-null result becomes SUCCESS with each video source mapped to a result video. A
        // null result ends with NO_ACTIONS_ERROR.
        override fun noMoreActions(result: List<MediaSource.VideoSource>?) {
            AppLogger.logTagged("FaceCheckSDK", "no more actions. has result ${result != null}")
            if (result != null) {
                shutDown(
                    PureLiveLivenessResultCode.SUCCESS,
                    result.map { videoSource ->
                        PureLiveAbstractMedia.PureLiveVideo(
                            videoSource.tag.toMediaTag(),
                            videoSource.videoPath,
                            videoSource.bestShotPath,
                            videoSource.preferredMediaPath,
                            videoSource.tags
                        )
                    }
                )
            } else {
                shutDown(PureLiveLivenessResultCode.NO_ACTIONS_ERROR)
            }
        }

        // The flow writes this slot, and nothing in this class reads it.
        override var logCameraInfo: CameraLogEvent.LogDetails.CameraInfo? = null

        override val activity: Activity
            get() = requireActivity()

        // Returns the activity's base context, not the locale-wrapped one used for strings.
        override val context: Context
            get() = activity.baseContext

        override val ozOval: ScanOverlayView
            get() = binding.ozOval

        override val scanTextView: TextView
            get() = binding.scanHint

        override val scenarioSessionId: String
            get() = presenter.scenarioSessionId

    }


    /**
     * Builds the dialog on the UI thread with the SDK dialog style. OK only dismisses, and the
     * restart lives in the dismiss listener, so any way of dismissing the dialog restarts the
     * action.
     */
    private fun showMessageDialogTimeout() {
        try {
            activity?.runOnUiThread {
                try {
                    AlertDialog.Builder(context, LivenessSdk.config.customization.dialogCustomization.style)
                        .setTitle(getLocalizedString(R.string.alert_dialog_fail_action_title))
                        .setMessage(getLocalizedString(R.string.action_repeat))
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener {
                            presenter.actionsDelegate?.restartCurrentAction("restart after timeout. New attempt", null)
                        }
                        .show()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the view exists, so onViewCreated can start it.
        presenter = LivenessPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the fragment's own teardown.
        presenter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logTagged("FaceCheckSDK", "Liveness fragment onStop")
        // Losing the foreground stops the check, and nothing in this class restarts it on resume.
        presenter.stopLiveness()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the parsed arguments plus the session host that receives the flow's callbacks.
        presenter.startLiveness(requireContext(), actions, attempts, totalAttempts, delegateListener)
        // A refused start (licence, camera) has already posted its result: there is no camera to
        // lay out.
        if (!presenter.shutDowned) initLayout()
    }

    /**
     * Sets the flag synchronously, so onViewCreated sees it right after a refused start. The rest
     * runs on the UI thread: it picks a user-facing message, reports to the flow, posts the result
     * and removes the fragment.
     */
    override fun shutDown(
        resultCode: Int,
        result: List<PureLiveAbstractMedia.PureLiveVideo>?,
        errorMessage: String?
    ) {
        presenter.shutDowned = true
        activity?.runOnUiThread {
            // Codes not listed here produce a null message, SUCCESS among them, and the bundle
            // carries that null.
            val message = when (resultCode) {
                PureLiveLivenessResultCode.ATTEMPTS_EXHAUSTED_ERROR -> getLocalizedString(R.string.number_of_attempts_exhausted)
                PureLiveLivenessResultCode.VIDEO_RECORD_ERROR -> "${getLocalizedString(R.string.camera_error)} $errorMessage"
                PureLiveLivenessResultCode.DEVICE_HAS_NO_FRONT_CAMERA -> getLocalizedString(R.string.no_front_camera_error)
                PureLiveLivenessResultCode.DEVICE_HAS_NO_MAIN_CAMERA -> getLocalizedString(R.string.no_main_camera_error)
                PureLiveLivenessResultCode.DEVICE_CAMERA_CONFIGURATION_NOT_SUPPORTED -> getLocalizedString(R.string.camera_configuration_not_supported)
                11 -> getLocalizedString(R.string.license_disables_liveness_error)
                PureLiveLivenessResultCode.ERROR -> "${getLocalizedString(R.string.unknown_error)} $errorMessage"
                else -> null
            }
            // The flow is told only when an action is current. It receives the message, with an
            // empty string for null, and a short outcome label.
            presenter.actionsDelegate?.currentAction?.let {
                presenter.actionsDelegate?.sendActionMessage(message ?: "")
                presenter.actionsDelegate?.finishCheck(
                    when (resultCode) {
                        PureLiveLivenessResultCode.SUCCESS -> "Success"
                        PureLiveLivenessResultCode.ATTEMPTS_EXHAUSTED_ERROR -> "Attempts exhausted"
                        // Both error codes pass the raw error message, or an empty string.
                        PureLiveLivenessResultCode.VIDEO_RECORD_ERROR, PureLiveLivenessResultCode.ERROR -> errorMessage ?: ""
                        PureLiveLivenessResultCode.FORCE_CLOSED -> "Force closed from application"
                        else -> ""
                    }
                )
            }
            // Posted under the request key, with the result code, message and videos. The videos
            // travel as an array, or null when there is no result.
            setFragmentResult(
                "com.ozforensics.liveness.sdk.REQUEST_CODE",
                bundleOf(
                    "com.ozforensics.liveness.sdk.EXTRA_RESULT_CODE" to resultCode,
                    "com.ozforensics.liveness.sdk.ERROR_MESSAGE" to message,
                    "com.ozforensics.liveness.sdk.MEDIA_RESULT" to result?.toTypedArray()
                )
            )
            // Uses commit rather than commitNow, so removal happens asynchronously after the
            // result is posted.
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    /**
     * Scales the analyzed frame to the root height and centers it horizontally. With a 1080x2340
     * root and a 480x640 frame, coef is 3.656, width is 1755, left is -337 and right is 1418, with
     * top 0 and bottom 2340. The mapped box is passed with half the root width to inflateRect.
     */
    override fun updateBounds(analyzedSize: Size, boundingBox: RectF) {
        val rect = Rect()
        val coef: Float = binding.root.height / (analyzedSize.height).toFloat()
        val rotatedFrameWidth = (analyzedSize.width * coef).toInt()
        rect.left = (binding.root.width - rotatedFrameWidth) / 2
        rect.right = rect.left + rotatedFrameWidth
        rect.bottom = binding.root.height
        binding.ozOval.faceRect = (
            ViewUtils.inflateRect(
                ViewUtils.mapBoundingBox(boundingBox, analyzedSize, rect),
                binding.root.width / 2
            )
        )
    }

    override fun updateLogText(log: String) {
        // Shown only when the log view is visible, which the debug toggle controls.
        binding.logText.text = log
    }

    companion object {
        /**
         * check throws IllegalStateException when the camera permission is not granted. Actions
         * are stored by name, and null limits are stored as null entries that the lazy readers
         * treat as unset.
         */
        @RequiresPermission(Manifest.permission.CAMERA)
        fun create(
            actions: List<PureLiveLivenessSDK.PureLiveAction>,
            attempts: Int? = null,
            totalAttempts: Int? = null,
            allowDebugVisualization: Boolean = false,
        ): Fragment {
            check(
                ContextCompat.checkSelfPermission(
                    SdkConfig.appContextNotNull,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                "Please ask camera permissions before launching LivenessFragment"
            }
            return LivenessFragment().apply {
                arguments = bundleOf(
                    "com.ozforensics.liveness.sdk.ACTIONS" to actions.map { it.name }.toTypedArray(),
                    "com.ozforensics.liveness.sdk.ATTEMPTS" to attempts,
                    "com.ozforensics.liveness.sdk.TOTAL_ATTEMPTS" to totalAttempts,
                    "com.ozforensics.liveness.sdk.ALLOW_DEBUG_VISUALIZATION" to allowDebugVisualization
                )
            }
        }

        /**
         * Picks one of four embedded logos from night mode and screen size when the companion's
         * logo is first read. Later configuration changes do not re-pick it, since the lazy value
         * is kept.
         */
        private val logoBitmap by lazy {
            run {
                val isNight = (SdkConfig.appContextNotNull.resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                val isLargeScreen = (SdkConfig.appContextNotNull.resources.configuration.screenLayout and
                        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

                val bitmap = SdkConfig.decodeToBase64Bitmap(
                    if (isNight) {
                        if (isLargeScreen) BASE64_LOGO_NIGHT_BIG
                        else BASE64_LOGO_NIGHT_SMALL
                    } else {
                        if (isLargeScreen) BASE64_LOGO_LIGHT_BIG
                        else BASE64_LOGO_LIGHT_SMALL
                    }
                )

                bitmap
            }
        }
    }
}
