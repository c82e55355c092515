/*
 * Runs one liveness action: per-frame face analysis first waits for a steady, well-placed face,
 * then starts the action and watches for its completion. onFaceAnalyzed turns each analysis result
 * into a list of FaceStatus values, drives the PREPARING → STARTED → COMPLETED steps and feeds
 * hints to the ActionListener. After beginAction, checkProgress polls every 50 ms until the action
 * succeeds or times out, and then finishAction logs the end. Each stage enqueues a log entry tied
 * to actionId and the listener's scenarioSessionId, and flags make the record-finish and finish
 * entries go out at most once.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.util.Size
import android.util.SizeF
import androidx.annotation.StringRes
import com.calnevia.live.R
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.math.abs
import unnamed.AnalysisListener.AnalysisResult
import unnamed.CameraLogEvent.LogDetails
import unnamed.CameraLogEvent.LogDetails.FaceDetails

/**
 * Subclasses supply the completion test, the start hint and the timing kind; the base class owns
 * the mode, the stability timer and all logging.
 */
abstract class LivenessAction(
    val listener: ActionListener,
    parameters: SessionParams
) {

    /**
     * Carries the identifiers an action is built with, so a follow-up action can reuse the same
     * ids and file name.
     */
    class SessionParams(
        val actionId: String,
        val fileBaseName: String,
        val videoEnabled: Boolean
    ) {

        /**
         * Draws two independent random UUIDs, so actionId and the recording's file base name
         * differ.
         */
        constructor(videoEnabled: Boolean) : this(
            UUID.randomUUID().toString(),
            UUID.randomUUID().toString(),
            videoEnabled
        )

        /**
         * Copies the ids of an existing action, so a new action built from it writes to the same
         * ".mp4" file name.
         */
        constructor(action: LivenessAction) : this(
            action.actionId,
            action.fileBaseName,
            action.videoEnabled
        )
    }

    /**
     * Receives everything the action shows or reports, and supplies the tags, device info and
     * session id used in every log entry.
     */
    interface ActionListener {
        fun showStatuses(statuses: List<FaceStatus>)
        fun showFaceHint(
            faceData: AnalysisListener.AnalysisResult,
            reason: String?
        )

        fun showHint(@StringRes hint: Int?)
        fun onProgress(progress: Float)
        fun onDurationChanged(duration: Long)
        fun onModeChanged(newMode: ActionState)

        val baseInfo: CameraLogEvent.LogDetails
        val deviceInfo: CameraLogEvent.LogDetails.AttemptInfo
        val scenarioSessionId: String
    }

    /**
     * Near and Distant are never produced by the base status checks; they only appear when a
     * subclass passes them in statusesFromDescedants.
     */
    interface FaceStatus

    object Centered : FaceStatus
    object TooFar : FaceStatus
    object TooClose : FaceStatus
    object Distant : FaceStatus
    object Near : FaceStatus
    object HeadStraight : FaceStatus
    object EyesClosed : FaceStatus
    object Mask : FaceStatus
    object Glasses : FaceStatus
    object TooDark : FaceStatus
    object Blurry : FaceStatus

    enum class ActionState {
        PREPARING, STARTED, COMPLETED, SUCCESS, TIMEOUT, HINTS_OVERFLOW
    }

    /**
     * Target face width as a fraction of the frame, from the SDK's oval size config, or 0.55 when
     * none is set.
     */
    open val ovalRatio: Float = SdkConfig.getOvalSizes(parameters.videoEnabled)?.default ?: 0.55f

    /**
     * Scales the 0.07 tolerance band used by the too-close and too-far checks.
     */
    open val widthRatio: Float = 1f


    /**
     * Glasses is reported when the face's saturation value is above this.
     */
    open val glassesThreshold = 0.98f

    /**
     * Mask is reported when the face's contrast value is above this.
     */
    open val maskThreshold = 0.95f

    val actionId = parameters.actionId

    private val fileBaseName = parameters.fileBaseName

    val fileName: String
        get() = "$fileBaseName.mp4"

    val videoEnabled = parameters.videoEnabled

    /**
     * Stays null until beginAction, so reportFaceHints stays silent while the action is still
     * preparing.
     */
    protected var faceRect: RectF? = null

    internal var currentFace: AnalysisResult? = null

    /**
     * Position passed to MediaMetadataRetriever.getFrameAtTime. It is reset to -1 at start and
     * then follows frame timestamps while STARTED.
     */
    protected var frameTime = 0L

    /**
     * Long.MAX_VALUE means "not yet stable"; otherwise it holds the elapsedRealtime of the first
     * aligned frame in the current run.
     */
    private var stableSince: Long = Long.MAX_VALUE

    internal var pureFace: AnalysisResult? = null

    private var faceFixedSent = false

    /**
     * elapsedRealtime at beginAction, the origin for both the success window and the timeout in
     * checkProgress.
     */
    protected var startTime = 0L

    private var recordFinishSent = false

    private var finishSent = false

    /**
     * Only stops the checkProgress polling; the mode is left as it is.
     */
    protected var stopped = false

    /**
     * Changed only through setMode, which tells the listener before it assigns, so onModeChanged
     * still reads the old mode.
     */
    var mode = ActionState.PREPARING
        private set

    init {
        AppLogger.enqueueEntry(
            CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_START)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    LogDetails(
                        listener.baseInfo.tags,
                        actionName = actionType()?.name ?: "",
                        deviceInfo = listener.deviceInfo
                    )
                )
                .build()
        )
        AppLogger.logTagged("OzLivenessSDK", "${this::class.java.simpleName}: started")
        // Posted rather than called directly, so the "not centered" hint comes just after the
        // listener has seen the initial PREPARING mode below.
        Scheduler.postDelayed(10) { listener.showHint(R.string.action_hint_not_centered) }
        listener.onModeChanged(mode)
    }

    fun stop() {
        stopped = true
    }

    @Throws(IOException::class)
    fun getFrame(): Bitmap? {
        // The retriever is released in finally even when setDataSource or frame extraction throws.
        val retriever = MediaMetadataRetriever()
        try {
            val dir = SdkConfig.appContextNotNull.getDir("pl_video", Context.MODE_PRIVATE)
            // An empty file is created if none exists, so setDataSource gets a real path;
            // deleteOnExit marks the file for removal when the VM exits.
            if (!dir.exists()) dir.mkdir()
            val videoFile = File(dir, fileName)
            if (!videoFile.exists()) videoFile.createNewFile()
            videoFile.deleteOnExit()
            retriever.setDataSource(videoFile.absolutePath)
            // With frameTime still -1 (started but no timestamped frame yet), the platform picks a
            // representative frame instead of a position.
            return retriever.getFrameAtTime(frameTime)
        } finally {
            retriever.release()
        }
    }

    @get:StringRes
    abstract val actionStringRes: Int

    /**
     * The media tag that this action's clip is uploaded with.
     */
    abstract fun createRecorder(): FaceMode


    /**
     * Called once, from onFaceAnalyzed after 800 ms of steady alignment. Setting mode to STARTED
     * is what stops the preparing branch from calling it again.
     */
    open fun beginAction(
        faceData: AnalysisResult,
        pureFaceData: AnalysisResult,
    ) {
        faceRect = faceData.boundingBox
        setMode(ActionState.STARTED)

        // Only the first detail set (pure-face measurements) goes into the face-fixed log entry.
        val (faceFixed, _) = buildFacePair(faceData, pureFaceData)

        AppLogger.enqueueEntry(
            CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_FACE_FIXED)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    LogDetails(
                        listener.baseInfo.tags,
                        actionName = actionType()?.name ?: "",
                        deviceInfo = listener.deviceInfo,
                        faceFixedDetails = faceFixed
                    )
                )
                .build()
        )
        // Lets reportRecordFinish log from now on; before this it does nothing.
        faceFixedSent = true
        AppLogger.enqueueEntry(
            CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_RECORD_START)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    LogDetails(
                        listener.baseInfo.tags,
                        actionName = actionType()?.name ?: "",
                        deviceInfo = listener.deviceInfo
                    )
                )
                .build()
        )
        listener.showHint(actionStringRes)
        startTime = SystemClock.elapsedRealtime()
        // Clears any earlier timestamp so getFrame does not use a frame from before the action
        // started.
        frameTime = -1
        // The first progress check runs 500 ms after start, and then every 50 ms.
        Scheduler.postDelayed(500) { checkProgress(this) }
    }

    // Maps the concrete action subclass to its reported type
    private fun actionType(): ActionType? = when (this) {
        is SmileDetector -> ActionType.Smile
        is ZoomInDetector -> ActionType.ZoomIn
        is ZoomOutDetector -> ActionType.ZoomOut
        is BlinkCheck -> ActionType.EyeBlink
        is HeadUpDetector -> ActionType.HeadUp
        is HeadDownDetector -> ActionType.HeadDown
        is HeadTurnLeftChecker -> ActionType.HeadLeft
        is HeadRightDetector -> ActionType.HeadRight
        is VideoSelfieScanStep -> ActionType.Scan
        is OvalFaceStatusChecker -> ActionType.Blank
        is OneShotDetector -> ActionType.OneShot
        else -> null
    }

    /**
     * The first set takes the face metrics from pureFaceData and the second from faceData. Both
     * take previewSize, peakLevel, averageLevel and noiseLevel from faceData, and saturation,
     * contrast, exposure and minScore from pureFaceData.
     */
    internal fun buildFacePair(
        faceData: AnalysisResult,
        pureFaceData: AnalysisResult
    ): Pair<FaceDetails, FaceDetails> {
        val detailsLeft = FaceDetails(
            pureFaceData.boundingBox,
            pureFaceData.gain,
            pureFaceData.centerY,
            pureFaceData.score,
            pureFaceData.height.toFloat(),
            pureFaceData.focusDistance,
            pureFaceData.brightness,
            pureFaceData.hue,
            pureFaceData.tint,
            pureFaceData.temperature,
            faceData.previewSize,
            faceData.peakLevel,
            faceData.averageLevel,
            faceData.noiseLevel,
            pureFaceData.saturation,
            pureFaceData.contrast,
            pureFaceData.exposure,
            pureFaceData.minScore
        )
        val detailsRight = FaceDetails(
            faceData.boundingBox,
            faceData.gain,
            faceData.centerY,
            faceData.score,
            faceData.height.toFloat(),
            faceData.focusDistance,
            faceData.brightness,
            faceData.hue,
            faceData.tint,
            faceData.temperature,
            faceData.previewSize,
            faceData.peakLevel,
            faceData.averageLevel,
            faceData.noiseLevel,
            pureFaceData.saturation,
            pureFaceData.contrast,
            pureFaceData.exposure,
            pureFaceData.minScore
        )
        return detailsLeft to detailsRight
    }

    /**
     * Notifies, logs and then assigns, in that order.
     */
    private fun setMode(value: ActionState) {
        listener.onModeChanged(value)
        AppLogger.logTagged("OzLivenessSDK", "${this::class.java.simpleName}: mode changed to: $value")
        mode = value
    }

    /**
     * Needs Centered and HeadStraight and none of the eight blocking statuses. For example,
     * [Centered, HeadStraight, Near] passes, while [Centered, HeadStraight, Glasses] fails.
     */
    open fun isAligned(statuses: List<FaceStatus>): Boolean {
        return statuses.isNotEmpty() &&
                statuses.contains(Centered) &&
                !statuses.contains(TooFar) &&
                !statuses.contains(Mask) &&
                !statuses.contains(Glasses) &&
                !statuses.contains(TooDark) &&
                !statuses.contains(Blurry) &&
                !statuses.contains(TooClose) &&
                !statuses.contains(EyesClosed) &&
                statuses.contains(HeadStraight)
    }

    /**
     * Always true once the action has left PREPARING; before that it depends on alignment.
     */
    fun isFaceReady(statuses: List<FaceStatus>): Boolean {
        return mode == ActionState.PREPARING && isAligned(statuses) || mode != ActionState.PREPARING
    }

    protected open val isShortAction get() = false

    /**
     * Called once per analyzed frame. It records the frame as currentFace and pureFace, builds the
     * statuses, advances the mode and then shows the statuses.
     */
    open fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: AnalysisResult,
        pureFaceData: AnalysisResult,
        statusesFromDescedants: List<FaceStatus?> = emptyList()
    ) {
        val rect = faceData.boundingBox

        reportFaceHints(analyzedSize, faceData)

        // Centered means the face center is within 7.5% of the frame size from the middle on both
        // axes. For example, width 480 and centerX 260 give 20/480 ≈ 0.042, which passes. The
        // half-size uses integer division.
        val isTop = abs(rect.centerX() - analyzedSize.width / 2) / analyzedSize.width < 0.075f &&
                abs(rect.centerY() - analyzedSize.height / 2) / analyzedSize.height < 0.075f

        // The first time, this writes the centering tolerance and the measured offsets back into
        // faceData, so the later log details carry them.
        if (faceData.peakLevel == null) {
            faceData.peakLevel = 0.075f
            faceData.previewSize = SizeF(
                abs(rect.centerX() - analyzedSize.width / 2) / analyzedSize.width,
                abs(rect.centerY() - analyzedSize.height / 2) / analyzedSize.height
            )
        }
        // Compares 0.79 × face width / frame width against ovalRatio. With 480 px, ovalRatio 0.55
        // and widthRatio 1, a 400 px face gives 0.658, which is 0.108 over, so it is TooClose; a
        // 250 px face gives 0.411, which is 0.139 under, so it is TooFar. Between 0.48 and 0.62 it
        // is neither.
        val tooClose = (rect.width() * 0.79f / analyzedSize.width - ovalRatio) > widthRatio * 0.07f

        val tooFar = (ovalRatio - rect.width() * 0.79f / analyzedSize.width) > widthRatio * 0.07f

        // As above, this writes the size tolerance and the measured ratio into faceData only when
        // noiseLevel is still unset.
        if (faceData.noiseLevel == null) {
            faceData.noiseLevel = widthRatio * 0.07f
            faceData.averageLevel = rect.width() * 0.79f / analyzedSize.width
        }

        currentFace = faceData
        pureFace = pureFaceData
        // EyesClosed is decided from faceData.score and faceData.width, each tested against 0.15.
        val eyesClosed = faceData.score < 0.15 || faceData.width < 0.15

        // Needs |minScore| under 15 (0 when null), and gain above 0.84 and below 1/0.96 ≈ 1.042.
        val facingFront =
            abs(faceData.minScore ?: 0f) < 15 && (1f / faceData.gain > 0.96 && faceData.gain > 0.84)

        // Statuses from the subclass come first. Null defaults decide each check when a metric is
        // missing: contrast and saturation count as 0, hue as 1 and temperature as 250, so a
        // missing value never adds Mask, Glasses, TooDark or Blurry.
        val statuses = (statusesFromDescedants.filterNotNull() + listOf(
            if (isTop) Centered else null,
            if (tooClose) TooClose else null,
            if (tooFar) TooFar else null,
            if (facingFront) HeadStraight else null,
            if (eyesClosed) EyesClosed else null,
            if ((faceData.contrast ?: 0f) > maskThreshold) Mask else null,
            if ((faceData.saturation ?: 0f) > glassesThreshold) Glasses else null,
            if ((faceData.hue ?: 1f) < 0.3f) TooDark else null,
            if ((faceData.temperature ?: 250f) < 150f) Blurry else null
        )).filterNotNull()

        when (mode) {
            ActionState.PREPARING -> {
                listener.showHint(getHintResId(statuses))

                when {
                    // The first aligned frame starts the timer, and later aligned frames check it.
                    // Any misaligned frame resets it below, so the face must stay aligned for more
                    // than 800 ms in a row.
                    isAligned(statuses) -> if (stableSince == Long.MAX_VALUE) {
                        stableSince = SystemClock.elapsedRealtime()
                    } else {
                        if (SystemClock.elapsedRealtime() - stableSince > 800) {
                            beginAction(
                                faceData,
                                pureFaceData
                            )
                        }
                    }

                    else -> stableSince = Long.MAX_VALUE
                }
            }

            ActionState.STARTED -> {
                if (isActionDone(faceData, statuses)) {
                    setMode(ActionState.COMPLETED)
                    // The completion hint is set first; in the same call, a Near or Distant status
                    // below can replace it.
                    val hint = if (isScreenFacing)
                        R.string.look_at_screen else R.string.action_hint_OK_intermediate
                    listener.showHint(hint)
                }

                if (statuses.contains(Near) || statuses.contains(Distant)) {
                    listener.showHint(getHintResId(statuses))
                }
            }

            else -> Unit
        }

        // Checked after the mode switch, so the frame that completes the action does not update
        // frameTime.
        if (mode == ActionState.STARTED) faceData.timestamp?.let { frameTime = it }

        listener.showStatuses(statuses)
    }

    open val isScreenFacing: Boolean
        get() = false


    /**
     * The checks run in priority order: Blurry beats everything, even an empty list. Within
     * Centered, Mask or Glasses comes before distance. For example, [Centered, TooFar, Glasses]
     * gives the mask-or-glasses hint.
     */
    protected fun getHintResId(statuses: List<FaceStatus>): Int {
        return when {
            statuses.contains(Blurry) -> R.string.action_hint_too_blurry
            statuses.isEmpty() -> R.string.action_hint_not_centered
            statuses.contains(TooDark) -> R.string.action_hint_too_dark
            statuses.contains(Centered) -> {
                when {
                    statuses.contains(Mask) || statuses.contains(Glasses)
                    -> R.string.action_hint_mask_or_glasses
                    statuses.contains(Distant) -> R.string.action_hint_move_even_away
                    statuses.contains(Near) -> R.string.action_hint_move_even_closer
                    statuses.contains(TooFar) -> R.string.action_hint_move_closer
                    statuses.contains(TooClose) -> R.string.action_hint_move_away
                    !statuses.contains(HeadStraight) -> R.string.action_hint_look_straight
                    statuses.contains(EyesClosed) -> R.string.action_hint_open_eyes_wide
                    else -> getExtraHintResId(statuses) ?: R.string.action_hint_face_aligned
                }
            }

            else -> R.string.action_hint_not_centered
        }
    }


    /**
     * Consulted only for a centered face that passed every other check; returning null keeps the
     * "face aligned" hint.
     */
    protected open fun getExtraHintResId(statuses: List<FaceStatus>): Int? {
        return null
    }

    /**
     * An empty list always resolves to the "not centered" hint. It is suppressed after a timeout
     * or hint overflow.
     */
    fun showDefaultHint() {
        if (mode!= ActionState.TIMEOUT && mode!= ActionState.HINTS_OVERFLOW) {
            listener.showHint(getHintResId(emptyList()))
        }
    }

    /**
     * Runs on every frame, but returns early until beginAction has set faceRect.
     */
    private fun reportFaceHints(
        screenSize: Size,
        faceData: AnalysisResult
    ) {
        if (mode == ActionState.TIMEOUT || mode == ActionState.HINTS_OVERFLOW) return

        faceRect ?: return
        val actionType = actionType()
        val rect: RectF = faceData.boundingBox

        // Uses a looser 15% center tolerance than the 7.5% used for the Centered status.
        val isCenteredForHints =
            abs(rect.centerX() - screenSize.width / 2) / screenSize.width < 0.15f &&
                    abs(rect.centerY() - screenSize.height / 2) / screenSize.height < 0.15f

        // Head-movement actions are always treated as frontal, because the head is expected to
        // turn. Other actions need |minScore| < 25.5 and gain between about 0.916 and 1.536.
        val hintsFront = if (actionType in listOf(
                ActionType.HeadDown,
                ActionType.HeadUp,
                ActionType.HeadRight,
                ActionType.HeadLeft
            )
        ) {
            true
        } else {
            (abs(faceData.minScore ?: 0f) < 25.5f && faceData.gain < 1.536f && 1f / faceData.gain < 1.092f)
        }

        // Zoom actions skip both distance hints. Too-close uses 1.7 times the status tolerance,
        // which is 0.119 with widthRatio 1.
        val hintsClose = (actionType !in listOf(
            ActionType.ZoomIn,
            ActionType.ZoomOut
        )) && (rect.width() * 0.79f / screenSize.width - ovalRatio) > widthRatio * 0.07f * 1.7f

        // Too-far here is an absolute limit, a scaled width below 0.25, that does not depend on
        // ovalRatio.
        val hintsFar =
            (actionType !in listOf(ActionType.ZoomIn, ActionType.ZoomOut)) && (rect.width() * 0.79f / screenSize.width) < 0.25f

        if (!isCenteredForHints || hintsFar || hintsClose || !hintsFront) {
            // The outer condition guarantees at least one label, so the reason is a
            // comma-separated string such as "too_far, not_centered".
            val hint = listOf(
                if (hintsFar) "too_far" else null,
                if (hintsClose) "too_close" else null,
                if (!hintsFront) "not_frontal" else null,
                if (!isCenteredForHints) "not_centered" else null
            )
                .filterNotNull()
                .takeIf(List<String?>::isNotEmpty)
                ?.joinToString()

            listener.showFaceHint(faceData, hint)
        }
    }


    /**
     * Checked on every frame while STARTED; the first true result moves the mode to COMPLETED.
     */
    abstract fun isActionDone(
        faceData: AnalysisResult,
        statuses: List<FaceStatus>,
    ): Boolean

    /**
     * Logs at most once, and only after beginAction has logged face-fixed. The optional runtime
     * frame is passed as both arguments, and only its first detail set is used.
     */
    internal fun reportRecordFinish(message: String, runtime: AnalysisResult? = null) {
        if (recordFinishSent) return
        if (!faceFixedSent) return

        val fixedDetails = runtime?.let { buildFacePair(it, it).first }
        AppLogger.enqueueEntry(
            CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_RECORD_FINISH)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    LogDetails(
                        listener.baseInfo.tags,
                        actionName = actionType()?.name ?: "",
                        details = message,
                        deviceInfo = listener.deviceInfo,
                        faceFixedDetails = fixedDetails
                    )
                )
                .build()
        )
        recordFinishSent = true
    }

    /**
     * Unlike the finish entries, this one has no guard and logs on every call.
     */
    fun reportRestart(message: String, attemptNumber: Int?) {
        AppLogger.enqueueEntry(
            CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_RESTART)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    LogDetails(
                        listener.baseInfo.tags,
                        actionName = actionType()?.name ?: "",
                        details = message,
                        deviceInfo = listener.deviceInfo,
                        attemptsCount = attemptNumber
                    )
                )
                .build()
        )
    }

    fun reportRecordSaved() {
        AppLogger.enqueueEntry(
            CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_RECORD_SAVED)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    LogDetails(
                        listener.baseInfo.tags,
                        actionName = actionType()?.name ?: "",
                        deviceInfo = listener.deviceInfo
                    )
                )
                .build()
        )
    }

    /**
     * Works at most once. It first logs record-finish (which may be a no-op), then computes the
     * MD5 only when asked and logs ACTION_FINISH with it.
     */
    internal fun finishAction(message: String, withMd5: Boolean = false) {
        if (finishSent) return
        reportRecordFinish(message)
        // Filled in the background task and read by the completion callback
        var videoMd5: String? = null
        Scheduler.execute(
            {
                videoMd5 = if (withMd5) {
                    try {
                        val dir = SdkConfig.appContextNotNull.getDir("pl_video", Context.MODE_PRIVATE)
                        if (!dir.exists()) dir.mkdir()
                        val videoFile = File(dir, fileName)
                        if (!videoFile.exists()) videoFile.createNewFile()
                        videoFile.deleteOnExit()
                        // Any failure, including a missing file or a hashing error, is logged, and
                        // the entry is then sent with a null md5.
                        videoFile.computeMd5().toHexString()
                    } catch (e: Exception) {
                        AppLogger.logError(
                            "Failed to calculate MD5: $e",
                            scenarioSessionId = listener.scenarioSessionId, actionId = actionId
                        )
                        null
                    }
                } else null
            },

            {
                AppLogger.enqueueEntry(
                    CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_FINISH)
                        .scenarioSessionId(listener.scenarioSessionId)
                        .actionId(actionId)
                        .details(
                            LogDetails(
                                listener.baseInfo.tags,
                                actionName = actionType()?.name ?: "",
                                details = message,
                                deviceInfo = listener.deviceInfo,
                                md5 = videoMd5
                            )
                        )
                        .build()
                )
            }
        )
        // Set right after scheduling, so a second call returns before either task is queued again.
        finishSent = true
    }

    companion object {
        /**
         * Lives in the companion and takes the action explicitly, so it can reschedule itself.
         */
        private fun checkProgress(action: LivenessAction) {
            if (action.stopped) return
            // The pair is (timeout, leftDeadline). Screen-facing actions use attemptsLimit or 700,
            // with 0; short actions use 10 and 0; others use 5000 and 2000.
            val duration = when {
                action.isScreenFacing -> (SdkConfig.attemptsLimit ?: 700) to 0
                action.isShortAction -> 10 to 0
                else -> 5000 to 2000
            }

            val timeout = duration.first
            val leftDeadline = duration.second
            // For a normal action, timeLeft = 5000 − elapsed, so timeLeft < 2000 means more than
            // 3000 ms have passed.
            val timeLeft = action.startTime + timeout - SystemClock.elapsedRealtime()

            // A short action succeeds as soon as it is COMPLETED. A normal action must be
            // COMPLETED and past the window. For example, completing at 1500 ms succeeds at the
            // first check after 3000 ms.
            if (action.isShortAction && action.mode == ActionState.COMPLETED || !action.isShortAction && action.mode == ActionState.COMPLETED && timeLeft < leftDeadline) {
                action.setMode(ActionState.SUCCESS)
                action.finishAction("Action success", true)
            } else {
                val spent = SystemClock.elapsedRealtime() - action.startTime
                // The timeout counts from startTime: 10 s for short actions and 5 s otherwise. It
                // applies even when completed if success was not yet reached, and is checked every
                // 50 ms until one outcome happens.
                if (action.isShortAction && spent > 10000 || !action.isShortAction && spent > 5000) {
                    action.listener.showHint(null)
                    action.setMode(ActionState.TIMEOUT)
                    action.finishAction("Action timeout", false)
                } else
                    Scheduler.postDelayed(50) { checkProgress(action) }
            }
        }
    }
}
