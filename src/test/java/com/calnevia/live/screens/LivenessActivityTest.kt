package com.calnevia.live.screens

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.util.Size
import android.view.View
import android.widget.TextView
import app.media.model.MediaSource
import app.ui.camera.ScanOverlayView
import com.calnevia.live.core.PureLiveLivenessResultCode
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.databinding.ActivityActionBinding
import com.calnevia.live.screens.presentation.LivenessMVPContract
import com.calnevia.live.screens.presentation.LivenessPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import unnamed.CameraLogEvent
import unnamed.LivenessActionFlow
import unnamed.LivenessSdk
import unnamed.SdkConfig

@RunWith(RobolectricTestRunner::class)
class LivenessActivityTest {

    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SdkConfig.appContext = app
    }

    @After
    fun tearDown() {
        LivenessSdk.config.useMainCamera = false
    }

    @Test
    fun startedWithoutALicenceTheScreenEndsWithTheLicenceRefusal() {
        val intent = PureLiveLivenessSDK.createStartIntent(
            listOf(PureLiveLivenessSDK.PureLiveAction.Smile, PureLiveLivenessSDK.PureLiveAction.EyeBlink)
        )
        val activity = Robolectric.buildActivity(LivenessActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(PureLiveLivenessResultCode.LIVENESS_DISABLED_BY_LICENSE, shadowOf(activity).resultCode)
        assertEquals("The licence does not allow the liveness check", PureLiveLivenessSDK.getErrorFromIntent(result))
        assertNull(PureLiveLivenessSDK.getResultFromIntent(result))
        assertNull(LivenessSdk.callbackRef)

        // The screen's layout binds: the debug views start hidden.
        val binding = ActivityActionBinding.inflate(activity.layoutInflater)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(binding.viewLog, binding.logText, binding.logo).map { it.visibility })
    }

    /** The presenter's view, recording the result codes it is shut down with. */
    private class ScreenView : LivenessMVPContract.View {
        val codes = mutableListOf<Int>()
        override fun updateBounds(analyzedSize: Size, boundingBox: RectF) {}
        override fun shutDown(resultCode: Int, result: List<PureLiveAbstractMedia.PureLiveVideo>?, errorMessage: String?) {
            codes += resultCode
        }
        override fun lowLightDetected(level: Float) {}
        override fun updateLogText(log: String) {}
    }

    private class Host : LivenessActionFlow.SessionHost {
        override var logCameraInfo: CameraLogEvent.LogDetails.CameraInfo? = null
        override val activity: Activity get() = throw UnsupportedOperationException()
        override val context: Context get() = throw UnsupportedOperationException()
        override val ozOval: ScanOverlayView get() = throw UnsupportedOperationException()
        override val scanTextView: TextView get() = throw UnsupportedOperationException()
        override val scenarioSessionId = "session-1"
        override fun actionTimeOut() {}
        override fun faceAlignmentTimeout() {}
        override fun noMoreActions(clips: List<MediaSource.VideoSource>?) {}
        override fun attemptsExhausted() {}
        override fun startRecordAction(fileName: String) {}
        override fun stopRecordAction() {}
        override fun cancelRecordAction() {}
        override fun showHint(hintResId: Int?) {}
    }

    private fun addCamera(id: String, facing: Int, sensorOrientation: Int) {
        val sizes = listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480))
        val map = StreamConfigurationMapBuilder.newBuilder().apply {
            sizes.forEach { addOutputSize(it); addOutputSize(ImageFormat.YUV_420_888, it) }
        }.build()
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, facing)
            set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map)
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
    }

    /**
     * The camera check that follows the licence gate, driven directly behind it.
     */
    private fun checkCamera(): Triple<List<Int>, LivenessPresenter, Host> {
        val view = ScreenView()
        val presenter = LivenessPresenter(view)
        val host = Host()
        LivenessPresenter::class.java.getDeclaredField("cameraManager").apply { isAccessible = true }
            .set(presenter, app.getSystemService(CameraManager::class.java))
        LivenessPresenter::class.java.getDeclaredMethod("checkCamera", Context::class.java, LivenessActionFlow.SessionHost::class.java)
            .apply { isAccessible = true }.invoke(presenter, app, host)
        return Triple(view.codes, presenter, host)
    }

    @Test
    fun theCameraCheckEndsWithNoFrontCameraNoMainCameraOrAnUnsupportedConfiguration() {
        assertEquals(listOf(PureLiveLivenessResultCode.DEVICE_HAS_NO_FRONT_CAMERA), checkCamera().first)

        addCamera("1", CameraMetadata.LENS_FACING_FRONT, 45)
        LivenessSdk.config.useMainCamera = true
        assertEquals(listOf(PureLiveLivenessResultCode.DEVICE_HAS_NO_MAIN_CAMERA), checkCamera().first)

        // A sensor turned by a non-right angle is logged, then refused.
        LivenessSdk.config.useMainCamera = false
        val (codes, _, host) = checkCamera()
        assertEquals(listOf(PureLiveLivenessResultCode.DEVICE_CAMERA_CONFIGURATION_NOT_SUPPORTED), codes)
        assertEquals(CameraLogEvent.LogDetails.CameraInfo.Size(1280, 720), host.logCameraInfo!!.videoSize)
    }

    @Test
    fun aSupportedCameraPassesTheCheck() {
        addCamera("0", CameraMetadata.LENS_FACING_BACK, 90)
        addCamera("1", CameraMetadata.LENS_FACING_FRONT, 270)
        val (codes, presenter, host) = checkCamera()
        assertEquals(emptyList<Int>(), codes)
        assertEquals(CameraLogEvent.LogDetails.CameraInfo.Size(1280, 720), host.logCameraInfo!!.videoSize)
        assertTrue(presenter.previewSize != null)
    }
}
