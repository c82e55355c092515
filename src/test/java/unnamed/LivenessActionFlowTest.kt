package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Looper
import android.util.Size
import android.view.ViewGroup
import android.widget.TextView
import app.media.model.MediaSource
import app.ui.camera.ScanOverlayView
import com.calnevia.live.R
import com.calnevia.live.core.PureLiveLivenessResultCode
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.screens.presentation.LivenessMVPContract
import com.calnevia.live.screens.presentation.LivenessPresenter
import com.calnevia.live.widgets.PLOvalView
import java.io.File
import java.time.Duration
import java.util.LinkedList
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.tensorflow.lite.support.image.TensorImage

/**
 * The action flow behind the licence gate, fed with face-analysis results through the presenter's
 * analysis listener, as the analyser delivers them.
 */
@RunWith(RobolectricTestRunner::class)
class LivenessActionFlowTest {

    private val frameTime = 40_000L

    /** The screen side of the flow, recording what the flow asks of it. */
    private inner class Host : LivenessActionFlow.SessionHost {
        override val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        override val context: Context get() = activity
        override val ozOval: ScanOverlayView = PLOvalView(activity)
        override val scanTextView = TextView(activity).apply { layoutParams = ViewGroup.LayoutParams(0, 0) }
        override val scenarioSessionId = "session-1"
        override var logCameraInfo: CameraLogEvent.LogDetails.CameraInfo? = null
        val events = mutableListOf<String>()
        val hints = mutableListOf<Int?>()
        var clips: List<MediaSource.VideoSource>? = null

        override fun actionTimeOut() { events += "timeout" }
        override fun faceAlignmentTimeout() { events += "alignmentTimeout" }
        override fun noMoreActions(clips: List<MediaSource.VideoSource>?) { events += "done"; this.clips = clips }
        override fun attemptsExhausted() { events += "exhausted" }
        override fun stopRecordAction() { events += "stop" }
        override fun cancelRecordAction() { events += "cancel" }
        override fun showHint(hintResId: Int?) { hints += hintResId }

        /** The recorder writes the clip; the retriever finds a frame at the analysed timestamp. */
        override fun startRecordAction(fileName: String) {
            events += "record"
            val video = File(context.getDir("pl_video", Context.MODE_PRIVATE), fileName)
            video.writeBytes(byteArrayOf(1, 2, 3))
            ShadowMediaMetadataRetriever.addFrame(video.absolutePath, frameTime, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        }
    }

    private lateinit var host: Host

    /** The screen as the presenter sees it. */
    private class ScreenView : LivenessMVPContract.View {
        val lowLight = mutableListOf<Float>()
        val shutDowns = mutableListOf<Int>()
        override fun updateBounds(analyzedSize: Size, boundingBox: RectF) {}
        override fun shutDown(resultCode: Int, result: List<PureLiveAbstractMedia.PureLiveVideo>?, errorMessage: String?) { shutDowns += resultCode }
        override fun lowLightDetected(level: Float) { lowLight += level }
        override fun updateLogText(log: String) {}
    }

    private val view = ScreenView()
    private val presenter = LivenessPresenter(view)
    private val analyser: AnalysisListener by lazy {
        LivenessPresenter::class.java.getDeclaredField("faceAnalyzeListener")
            .apply { isAccessible = true }.get(presenter) as AnalysisListener
    }

    @Before
    fun setUp() {
        SdkConfig.appContext = RuntimeEnvironment.getApplication()
        host = Host()
    }

    @After
    fun tearDown() {
        LivenessSdk.config.faceAlignmentTimeout = null
    }

    /**
     * One analysed frame of a 480x640 image: a centred face [widthShare] of the frame wide,
     * eyes open, looking straight, no mask or glasses, well lit and sharp, unless told otherwise.
     */
    private fun face(
        widthShare: Float = 0.7f, eyes: Float = 0.9f, yaw: Float = 0f, gain: Float = 1f,
        smile: Float = 0f, faces: Int = 1, light: Float = 1f, brightness: Float = 1f
    ): AnalysisListener.AnalysisResult {
        val w = 480 * widthShare
        val box = RectF(240 - w / 2, 320 - w * 0.65f, 240 + w / 2, 320 + w * 0.65f)
        return AnalysisListener.AnalysisResult(
            Size(480, 640), faces, box, eyes, eyes, yaw, yaw, 0f, smile, smile, gain,
            0f, 0f, brightness, 0f, light, 500f, 0.9f, 0f, frameTime
        )
    }

    private fun feed(flow: LivenessActionFlow, result: AnalysisListener.AnalysisResult) {
        presenter.actionsDelegate = flow
        analyser.onAnalyzed(result, result, null)
        idle(0)
    }

    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Aligned frames held past 800 ms start the action (recording begins). */
    private fun align(flow: LivenessActionFlow, aligned: AnalysisListener.AnalysisResult) {
        feed(flow, aligned)
        idle(900)
        feed(flow, aligned)
        assertEquals(ActionState_STARTED, flow.currentAction?.mode)
    }

    /** Lets the background save step finish and its callback run on the main thread. */
    private fun settle(flow: LivenessActionFlow, until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle(10)
        }
    }

    private fun flowOf(vararg actions: ActionType, attempts: Int? = null) =
        LivenessActionFlow(LinkedList(actions.map { it.name }), attempts, null, host)
            .also { presenter.actionsDelegate = it }

    @Test
    fun everyActionReachesSuccessAndTheFlowHandsOnTheClipsWithBestShots() {
        // For each action: the aligned frame that starts it, and the frame that does it.
        val steps = listOf(
            ActionType.EyeBlink to (face() to face(eyes = 0.1f)),
            ActionType.Smile to (face() to face(smile = 0.6f)),
            ActionType.HeadLeft to (face() to face(yaw = 35f)),
            ActionType.HeadRight to (face() to face(yaw = -35f)),
            ActionType.HeadUp to (face() to face(gain = 0.8f)),
            ActionType.HeadDown to (face() to face(gain = 1.3f)),
            ActionType.ZoomIn to (face(widthShare = 0.405f) to face(widthShare = 0.696f)),
            ActionType.ZoomOut to (face(widthShare = 0.696f) to face(widthShare = 0.405f)),
            ActionType.Scan to (face() to face()),
            ActionType.Blank to (face(widthShare = 0.57f) to face(widthShare = 0.57f)),
            ActionType.OneShot to (face() to face()),
        )
        val flow = flowOf(*steps.map { it.first }.toTypedArray())
        flow.startNextAction()
        idle(0)
        for ((type, frames) in steps) {
            val action = flow.currentAction!!
            assertEquals(expectedTags[type], action.createRecorder())
            align(flow, frames.first)
            feed(flow, frames.first)
            idle(1600)
            feed(flow, frames.second)
            idle(2200)
            // The scan is done only after its 3.6 s scan bar.
            feed(flow, frames.second)
            idle(1000)
            settle(flow) { flow.currentAction !== action }
            assertEquals("$type", listOf("record", "stop"), host.events.take(2))
            host.events.clear()
        }
        settle(flow) { host.clips != null }
        val clips = host.clips!!
        assertEquals(steps.map { expectedTags[it.first] }, clips.map { it.tag })
        clips.forEach {
            assertTrue(File(it.videoPath).exists())
            assertTrue(File(it.bestShotPath!!).length() > 0)
        }
        // One shot's preferred media is its best shot zipped; the others send the video.
        assertTrue(clips.last().preferredMediaPath!!.endsWith(".zip"))
        assertEquals(clips.first().videoPath, clips.first().preferredMediaPath)
        assertTrue(R.string.action_blink_go in host.hints)
    }

    @Test
    fun hintsFollowTheFaceWhilePreparing() {
        val flow = flowOf(ActionType.EyeBlink)
        flow.startNextAction()
        idle(300)
        listOf(
            face(widthShare = 0.3f) to R.string.action_hint_move_closer,
            face(widthShare = 0.95f) to R.string.action_hint_move_away,
            face(yaw = 20f) to R.string.action_hint_look_straight,
            face(eyes = 0.1f) to R.string.action_hint_open_eyes_wide,
            face(light = 0.1f) to R.string.action_hint_too_dark,
            face() to R.string.action_hint_face_aligned,
        ).forEach { (frame, hint) ->
            feed(flow, frame)
            idle(300)
            assertEquals(hint, host.hints.last())
        }
        analyser.onFaceCountError(2, null)
        idle(300)
        assertEquals(R.string.more_than_one_face, host.hints.last())
    }

    @Test
    fun aHeadTiltedOutOfTheGainRangeIsNotStraight() {
        val flow = flowOf(ActionType.EyeBlink)
        flow.startNextAction()
        idle(300)
        feed(flow, face(gain = 1.3f))
        idle(300)
        assertEquals(R.string.action_hint_look_straight, host.hints.last())
    }

    @Test
    fun aFrameTheModelCannotAnalyseShutsTheScreenDownWithAnError() {
        // No model ships, so loading it fails on the analyser's thread.
        FaceAnalyzer(analyser).analyzeData(TensorImage.fromBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) to frameTime)
        val end = System.currentTimeMillis() + 5000
        while (view.shutDowns.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle(0)
        }
        assertEquals(listOf(PureLiveLivenessResultCode.ERROR), view.shutDowns)
    }

    @Test
    fun lowLightIsReportedOnlyOnceTheCameraHasRunASecond() {
        val flow = flowOf(ActionType.EyeBlink)
        flow.startNextAction()
        feed(flow, face(brightness = 0.1f))
        assertEquals(emptyList<Float>(), view.lowLight)
        idle(1100)
        feed(flow, face(brightness = 0.5f))
        feed(flow, face(brightness = 0.1f))
        assertEquals(listOf(0.1f), view.lowLight)
    }

    @Test
    fun aTimedOutActionIsRepeatedAndTheLastAllowedTimeoutExhaustsTheAttempts() {
        val flow = flowOf(ActionType.HeadLeft, attempts = 2)
        flow.startNextAction()
        align(flow, face())
        idle(5200)
        assertEquals(listOf("record", "cancel", "timeout"), host.events)

        // The screen's dialog repeats the same action; done this time.
        flow.restartCurrentAction("restart after timeout. New attempt", null)
        host.events.clear()
        align(flow, face())
        feed(flow, face(yaw = 35f))
        idle(3200)
        settle(flow) { host.clips != null }
        assertEquals(listOf("record", "stop", "done"), host.events)
        assertEquals(listOf(FaceMode.VideoSelfieLeft), host.clips!!.map { it.tag })

        val strict = flowOf(ActionType.Smile, attempts = 1)
        strict.startNextAction()
        host.events.clear()
        align(strict, face())
        idle(5200)
        assertEquals(listOf("record", "cancel", "exhausted"), host.events)
    }

    @Test
    fun aFaceLostWhileRecordingRestartsTheSameAction() {
        val flow = flowOf(ActionType.Smile, ActionType.EyeBlink)
        flow.startNextAction()
        align(flow, face())
        val first = flow.currentAction
        analyser.onFaceCountError(0, null)
        assertEquals(listOf("record", "cancel"), host.events)
        assertTrue(flow.currentAction is SmileDetector)
        assertTrue(flow.currentAction !== first)
        assertEquals(LivenessAction.ActionState.PREPARING, flow.currentAction?.mode)
    }

    @Test
    fun aFaceNeverAlignedEndsWithTheAlignmentTimeout() {
        LivenessSdk.config.faceAlignmentTimeout = 100
        val flow = flowOf(ActionType.EyeBlink)
        flow.startNextAction()
        Thread.sleep(400)
        assertEquals(listOf("alignmentTimeout"), host.events)

        // Once the action has started, the alignment timeout does not fire.
        host.events.clear()
        LivenessSdk.config.faceAlignmentTimeout = 1000
        val started = flowOf(ActionType.EyeBlink)
        started.startNextAction()
        align(started, face())
        Thread.sleep(1300)
        assertEquals(listOf("record"), host.events)
    }

    @Test
    fun noActionsGiveNoClips() {
        flowOf().startNextAction()
        assertEquals(listOf("done"), host.events)
        assertNull(host.clips)
    }

    private companion object {
        val ActionState_STARTED = LivenessAction.ActionState.STARTED
        val expectedTags = mapOf(
            ActionType.EyeBlink to FaceMode.VideoSelfieEyes, ActionType.Smile to FaceMode.VideoSelfieSmile,
            ActionType.HeadLeft to FaceMode.VideoSelfieLeft, ActionType.HeadRight to FaceMode.VideoSelfieRight,
            ActionType.HeadUp to FaceMode.VideoSelfieHigh, ActionType.HeadDown to FaceMode.VideoSelfieDown,
            ActionType.ZoomIn to FaceMode.VideoSelfieZoomIn, ActionType.ZoomOut to FaceMode.VideoSelfieZoomOut,
            ActionType.Scan to FaceMode.VideoSelfieScan, ActionType.Blank to FaceMode.Blank,
            ActionType.OneShot to FaceMode.VideoSelfieOneShot,
        )
    }
}
