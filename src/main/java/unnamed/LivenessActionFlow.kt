/*
 * Runs a queue of liveness actions, named by string, one detector at a time, and reacts to each
 * detector's state changes through one shared listener. Camera analysis enters through onFaceData,
 * which sends single-face frames to the current detector. The detector calls back into
 * faceEventListener, which starts, stops or cancels recording on the SessionHost, counts failures
 * and timeouts, and throttles hints through the main-thread Handler. startNextAction must be
 * called to create the first detector, and again (directly or via submitLogAndContinue) for each
 * later one. restartCurrentAction rebuilds the same action after the face leaves the frame, and
 * cancelCheck and finishCheck end the session.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import app.media.model.MediaSource
import app.ui.camera.ScanOverlayView
import com.calnevia.live.R
import java.io.File
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import unnamed.AnalysisListener.AnalysisResult
import unnamed.LivenessAction.ActionState

/**
 * actions is kept as pendingActions itself, so polling consumes the caller's list. A null
 * maxAttempts or maxTimeouts is never treated as exhausted.
 */
class LivenessActionFlow(
    actions: LinkedList<String>,
    private val maxAttempts: Int?,
    private val maxTimeouts: Int?,
    internal val master: SessionHost,
) {
    private val pendingActions = actions
    private var currentActionName: String? = null

    /**
     * Handed to noMoreActions when the queue empties, passed as null when it has no entries.
     */
    internal val uploadedClips = ArrayList<MediaSource.VideoSource>()
    /**
     * Counts timeouts since the last successful action, because a success resets it to 0.
     */
    private var failureCount = 0
    /**
     * Unlike failureCount, a success does not reset this, so it counts every timeout in the flow.
     */
    private var timeoutCount = 0
    private var finished = false
    /**
     * Last hint id received from the detector, so repeated ids are dropped before they reach the
     * throttle.
     */
    private var lastHint: Int? = null
    /**
     * Last id scheduled for display; scheduleHint posts nothing for an id equal to it.
     */
    private var shownHint: Int? = null
    private var pendingHint: Runnable? = null
    /**
     * Elapsed-realtime of the last shown hint; starting at 0 means the first hint waits for no
     * spacing.
     */
    private var lastHintTime: Long = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    private var timeoutFuture: ScheduledFuture<*>? = null
    var currentAction: LivenessAction? = null
        private set
    var frontCamera: Boolean = false
    /**
     * Reset whenever a detector is created, and measured for the 10-second preparing-timeout
     * image.
     */
    private var actionStartTime: Long = SystemClock.elapsedRealtime()
    /**
     * Never cleared, so the preparing-timeout image is logged at most once for the whole flow.
     */
    private var preparingTimeoutFired = false
    /**
     * toList copies the names at construction, so later polling of pendingActions does not change
     * this log data.
     */
    private val sessionLogInfo = CameraLogEvent.LogDetails(
        actionsToBeChecked = actions.toList()
    )

    private val localizedContext: Context =
        ViewUtils.localizedContext(SdkConfig.appContextNotNull, Language.EN)

    /**
     * Passed to every detector this flow creates, including restarted ones.
     */
    private val faceEventListener = object : LivenessAction.ActionListener {
        override fun showFaceHint(faceData: AnalysisResult, hint: String?) {
            // Goes through the out-of-frame path with faceCount 0, so outside PREPARING the
            // current attempt is abandoned and restarted.
            handleFaceOutOfFrame(0, null, hint, faceData)
        }

        override fun showStatuses(statuses: List<LivenessAction.FaceStatus>) {
            master.ozOval.faceFitted = currentAction?.isFaceReady(statuses) ?: false
        }

        override fun onProgress(progress: Float) {
            master.ozOval.relativeWidth = progress
        }

        override fun onModeChanged(mode: ActionState) {
            // Dispatch follows the declaration order of ActionState.
            when (mode.ordinal) {
                // Any earlier alignment timer is cancelled first, so only the latest stays
                // pending. A null or non-positive timeout schedules nothing.
                0 -> {
                    timeoutFuture?.cancel(false)
                    val hintTime = LivenessSdk.config.faceAlignmentTimeout
                    if (hintTime != null && hintTime > 0) {
                        val executor = Executors.newScheduledThreadPool(1)
                        timeoutFuture = executor.schedule({
                            checkAlignmentTimeout()
                        }, hintTime.toLong(), TimeUnit.MILLISECONDS)
                        // shutdown does not drop the already scheduled task, because delayed tasks
                        // still run after shutdown by default; the pool just accepts no more work.
                        executor.shutdown()
                    }
                }

                1 -> {
                    // Records to an empty file name when there is no current action.
                    master.startRecordAction(currentAction?.fileName ?: "")
                }

                // Recording is stopped and the action finished before the file is handed to
                // saveRecordedVideo. Only failureCount is reset here.
                3 -> {
                    failureCount = 0
                    master.stopRecordAction()
                    currentAction?.finishAction("Success", true)
                    currentAction?.reportRecordSaved()
                    saveRecordedVideo()
                }

                // For example, with maxTimeouts 2 and maxAttempts 3, the second timeout makes
                // timeoutCount 2 while failureCount is 2, so attemptsExhausted is called instead
                // of actionTimeOut. Ordinals not listed are ignored.
                4 -> {
                    failureCount += 1
                    timeoutCount += 1
                    master.cancelRecordAction()
                    currentAction?.finishAction("Timeout")
                    uploadFailedVideo()
                    val timeoutExhausted =
                        maxTimeouts != null && timeoutCount >= maxTimeouts
                    val attemptsExhausted =
                        maxAttempts != null && failureCount >= maxAttempts
                    if (timeoutExhausted || attemptsExhausted) {
                        master.attemptsExhausted()
                    } else {
                        master.actionTimeOut()
                    }
                }
            }
        }

        override fun showHint(hintResId: Int?) {
            // In TIMEOUT or HINTS_OVERFLOW a changed id is ignored without updating lastHint, so
            // the same id can still pass later.
            if (hintResId != lastHint) {
                if (currentAction?.mode != ActionState.TIMEOUT && currentAction?.mode != ActionState.HINTS_OVERFLOW) {
                    lastHint = hintResId
                    postHint(hintResId)
                    if (currentAction?.mode == ActionState.PREPARING) {
                        // A position recommendation is logged only while the action is PREPARING.
                        recommendFacePosition(hintResId)
                    }
                }
            }
        }

        override val scenarioSessionId: String
            get() = master.scenarioSessionId

        override fun onDurationChanged(millis: Long) {
            master.ozOval.startScan(millis, master.scanTextView)
        }

        override val deviceInfo: CameraLogEvent.LogDetails.AttemptInfo get() {
            // For example, maxAttempts 3 with failureCount 1 reports 2 remaining, and a null limit
            // gives null for both total and remainder.
            val remainingActions = maxAttempts?.let { it - failureCount }
            val remainingTimeouts = maxTimeouts?.let { it - timeoutCount }
            return CameraLogEvent.LogDetails.AttemptInfo(
                remainingAttempts = remainingActions,
                totalAttempts = maxAttempts,
                remainingTimeouts = remainingTimeouts,
                totalTimeouts = maxTimeouts
            )
        }

        override val baseInfo: CameraLogEvent.LogDetails
            get() = sessionLogInfo
    }

    fun onFaceData(
        data: AnalysisResult,
        pureFaceData: AnalysisResult,
        jpegBytes: ByteArray?
    ) {
        // After 10 000 ms in PREPARING since actionStartTime, one camera frame is logged; frames
        // without JPEG bytes never trigger it.
        if (!preparingTimeoutFired && jpegBytes != null) {
            val current = currentAction
            if (current?.mode == ActionState.PREPARING) {
                val elapsed = SystemClock.elapsedRealtime() - actionStartTime
                if (elapsed >= 10_000L) {
                    preparingTimeoutFired = true
                    AppLogger.logImage(
                        CameraLogEvent.LogEventType.ACTION_PREPARING_TIMEOUT,
                        jpegBytes
                    )
                }
            }
        }

        // Zero or several faces clear the fit flag and then pass empty statuses to the detector's
        // readiness check. Only a frame with exactly one face reaches onFaceAnalyzed.
        if (data.faceCount != 1) {
            master.ozOval.faceFitted = false
            faceEventListener.showStatuses(emptyList())
        } else {
            currentAction?.onFaceAnalyzed(data.analyzedSize, data, pureFaceData)
        }
    }

    fun scheduleHint(hintResId: Int?, minInterval: Long) {
        // A hint still waiting is dropped first, even when the new id matches shownHint, in which
        // case nothing new is posted.
        pendingHint?.let { mainHandler.removeCallbacks(it) }
        pendingHint = null
        if (hintResId != shownHint) {
            shownHint = hintResId
            // For example, minInterval 250, lastHintTime 1000 and now 1100 give a delay of 150 ms.
            // Once the interval has passed the delay is zero or negative, and the Handler runs it
            // at once.
            val delay = minInterval + lastHintTime - SystemClock.elapsedRealtime()
            val runnable = Runnable { showHintNow(hintResId) }
            pendingHint = runnable
            mainHandler.postDelayed(runnable, delay)
        }
    }

    private fun showHintNow(hintResId: Int?) {
        pendingHint = null
        // The time is taken when the hint is actually shown, which sets the spacing for the next
        // one.
        lastHintTime = SystemClock.elapsedRealtime()
        master.showHint(hintResId)
    }

    /**
     * Detector hints are spaced at least 250 ms apart by default.
     */
    fun postHint(hintResId: Int?, minInterval: Long = 250L) {
        scheduleHint(hintResId, minInterval)
    }

    fun sendActionMessage(message: String) {
        currentAction?.finishAction(message, false)
    }

    /**
     * Parameters are copied from the existing detector when there is one, else built from
     * frontCamera. If no name has been polled yet, currentAction becomes null.
     */
    fun restartCurrentAction(messageForJournal: String, errorCode: Int?) {
        val name = currentActionName
        val detector = if (name != null) {
            val params = currentAction?.let { LivenessAction.SessionParams(it) }
                ?: LivenessAction.SessionParams(frontCamera)
            // Reported on the old detector before it is replaced.
            currentAction?.reportRestart(messageForJournal, errorCode)
            actionStartTime = SystemClock.elapsedRealtime()
            ActionType.valueOf(name).createDetector(faceEventListener, params)
        } else null
        currentAction = detector
        // Uses 0.55 when there is no detector.
        master.ozOval.relativeWidth = currentAction?.ovalRatio ?: 0.55f
        master.ozOval.faceFitted = false
    }

    fun uploadFailedVideo() {
        // Only works in debug mode. It renames the file at the action's fileName inside pl_video
        // to a millisecond-timestamp name, creating empty files where they are missing.
        if (!SdkConfig.debugEnabled) return
        val action = currentAction ?: return

        val savePath = action.fileName
        val videoTitle = System.currentTimeMillis().toString()
        val directory = master.context.getDir("pl_video", Context.MODE_PRIVATE).also {
            if (!it.exists()) {
                it.mkdir()
            }
        }
        var file = File(directory, savePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        file.deleteOnExit()
        val desiredFile = File(
            master.context.getDir("pl_video", Context.MODE_PRIVATE).also {
                if (!it.exists()) it.mkdir()
            },
            videoTitle
        )
        if (!desiredFile.exists()) desiredFile.createNewFile()
        desiredFile.deleteOnExit()
        file.renameTo(desiredFile)
        file = desiredFile
        file.deleteOnExit()
        // An empty file, such as one just created because nothing was recorded, is not uploaded.
        if (file.length() > 0) {
            AppLogger.logTagged(
                "OzLivenessSDK",
                "Action failed: video recorded ${file.name}, exists ${file.exists()}, size ${file.length() / 1024} KB"
            )
            val recorder = action.createRecorder()
            val clip = MediaSource.VideoSource(recorder, file.absolutePath, null, null)
            // The clip is analyzed under the ACTION_FAILED debug type, and VideoUploadCallback
            // only logs the outcome.
            LivenessSdk.analyzeAsync(
                listOf(clip),
                VideoUploadCallback(file, this),
                mapOf(
                    "debug_type" to CameraLogEvent.LogEventType.ACTION_FAILED.value
                )
            )
        }
    }

    fun finishCheck(message: String) {
        // Guard so the CHECK_FINISH entry is enqueued once per flow.
        if (finished) return
        val sessionId = master.scenarioSessionId
        // At this point pendingActions holds only the names not yet polled.
        val completedDetails = CameraLogEvent.LogDetails(
            actionsToBeChecked = pendingActions,
            message = message
        )
        val entry = CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.CHECK_FINISH)
            .scenarioSessionId(sessionId)
            .details(completedDetails)
            .build()
        AppLogger.enqueueEntry(entry)
        finished = true
    }

    /**
     * Logs are submitted before the next detector is created.
     */
    fun submitLogAndContinue() {
        SessionLogs.submit(
            scenarioSessionId = master.scenarioSessionId,
            pendingActions = pendingActions,
            cameraInfo = master.logCameraInfo
        )
        startNextAction()
    }

    fun cancelCheck() {
        val action = currentAction
        // The detector is stopped and recording cancelled before finishing as Cancelled. A video
        // is uploaded only if the action had left PREPARING.
        if (action != null) {
            action.stop()
            master.cancelRecordAction()
            action.finishAction("Cancelled")
            if (action.mode != ActionState.PREPARING) {
                uploadFailedVideo()
            }
        }
        // Drops any queued hint so none appears after cancellation.
        pendingHint?.let { mainHandler.removeCallbacks(it) }
        pendingHint = null
        finishCheck("OK")
    }

    fun startNextAction() {
        // An empty queue clears currentAction before the host is told that no actions are left.
        if (pendingActions.isEmpty()) {
            currentAction = null
            master.noMoreActions(uploadedClips.takeIf { it.isNotEmpty() })
        } else {
            // poll removes the head name, which is resolved through ActionType.valueOf.
            currentActionName = pendingActions.poll()
            val params = LivenessAction.SessionParams(frontCamera)
            val detector = currentActionName?.let {
                actionStartTime = SystemClock.elapsedRealtime()
                ActionType.valueOf(it).createDetector(faceEventListener, params)
            }
            currentAction = detector
            master.activity.runOnUiThread {
                resetOvalWidth()
            }
        }
    }

    private fun resetOvalWidth() {
        master.ozOval.relativeWidth = currentAction?.ovalRatio ?: 0.55f
    }

    private fun checkAlignmentTimeout() {
        if (currentAction?.mode == ActionState.PREPARING) {
            master.faceAlignmentTimeout()
        }
    }

    private fun saveRecordedVideo() {
        // The liveness flag is true only for a OneShotDetector, and both the save task and its
        // callback receive it. Scheduler runs the task with that callback.
        val detector = currentAction ?: return
        val liveness = detector is OneShotDetector
        val destDir = master.context.getDir("pl_video", Context.MODE_PRIVATE).also {
            if (!it.exists()) {
                it.mkdir()
            }
        }
        val destFile = File(destDir, detector.fileName)
        if (!destFile.exists()) {
            destFile.createNewFile()
        }
        destFile.deleteOnExit()
        AppLogger.logTagged(
            "OzLivenessSDK",
            "Video record success: file ${destFile.name} exists ${destFile.exists()}, size ${destFile.length() / 1024} KB"
        )
        val saveTask = SaveBitmapTask(detector, liveness, this)
        val callback = SaveFrameCallback(liveness, this, detector, destFile)
        Scheduler.execute(saveTask, callback)
    }

    /**
     * Reached from the detector's face hint with faceCount 0. In PREPARING only a count above 1
     * produces an immediate hint (interval 0). In other active modes the attempt is reported,
     * stopped, uploaded and restarted with faceCount as the error code.
     */
    internal fun handleFaceOutOfFrame(
        faceCount: Int,
        jpegBytes: ByteArray? = null,
        hint: String? = null,
        result: AnalysisResult? = null,
    ) {
        if (!preparingTimeoutFired && jpegBytes != null) {
            val current = currentAction
            if (current?.mode == ActionState.PREPARING) {
                val elapsed = SystemClock.elapsedRealtime() - actionStartTime
                if (elapsed >= 10_000L) {
                    preparingTimeoutFired = true
                    AppLogger.logImage(
                        CameraLogEvent.LogEventType.ACTION_PREPARING_TIMEOUT,
                        jpegBytes
                    )
                }
            }
        }

        if (faceCount == 0) {
            // The default hint is requested before the mode check, so it is shown even in TIMEOUT
            // or HINTS_OVERFLOW.
            currentAction?.showDefaultHint()
        }
        if (currentAction?.mode == ActionState.TIMEOUT || currentAction?.mode == ActionState.HINTS_OVERFLOW) {
            return
        }
        if (currentAction?.mode == ActionState.PREPARING) {
            if (faceCount > 1) {
                scheduleHint(R.string.more_than_one_face, 0L)
            }
        } else {
            currentAction?.reportRecordFinish(
                "Face is out of frame" + (hint?.let { "($it)" }.orEmpty()),
                result,
            )
            currentAction?.stop()
            master.cancelRecordAction()
            uploadFailedVideo()
            master.ozOval.stopScan(master.scanTextView)
            restartCurrentAction("Face is out of frame", faceCount)
        }
    }

    /**
     * On success, enqueues an ACTION_FAILED entry tagged with the session id whose details carry
     * the returned folderId. Errors are only logged, and status changes are ignored.
     */
    class VideoUploadCallback(
        private val file: File,
        private val flow: LivenessActionFlow
    ) : Callback<FolderUploadResult> {
        override fun onStatusChanged(status: String) {
        }

        override fun onSuccess(result: FolderUploadResult) {
            AppLogger.logTagged(
                "OzLivenessSDK",
                "Action failed: video uploaded success ${file.name} to folder ${result.folderId}"
            )
            val entry = CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_FAILED)
                .scenarioSessionId(flow.master.scenarioSessionId)
                .details(
                    CameraLogEvent.LogDetails(
                        scenarioSessionId = result.folderId
                    )
                )
                .build()
            AppLogger.enqueueEntry(entry)
        }

        override fun onError(error: SdkException) {
            AppLogger.logTagged(
                "OzLivenessSDK",
                "Action failed: upload error ${file.name}: $error"
            )
        }
    }

    interface SessionHost {
        val activity: Activity
        val context: Context
        val ozOval: ScanOverlayView
        val scanTextView: TextView
        val scenarioSessionId: String
        var logCameraInfo: CameraLogEvent.LogDetails.CameraInfo?

        fun actionTimeOut()
        /**
         * Called from the scheduler thread by checkAlignmentTimeout, not from the main thread.
         */
        fun faceAlignmentTimeout()
        fun noMoreActions(clips: List<MediaSource.VideoSource>?)
        fun attemptsExhausted()
        fun startRecordAction(fileName: String)
        fun stopRecordAction()
        fun cancelRecordAction()
        fun showHint(hintResId: Int?)
    }

    private fun recommendFacePosition(hintResId: Int?) {
        // Face metrics are included only when the detector holds both currentFace and pureFace.
        // Only the first element of the built pair is logged, and the message text comes from the
        // English context.
        if (hintResId == null) return
        val face = currentAction?.let {
            if (it.currentFace != null && it.pureFace != null)
                it.buildFacePair(it.currentFace!!, it.pureFace!!)
            else null
        }
        val hint = localizedContext.getString(hintResId)
        val details = CameraLogEvent.LogDetails(
            message = hint,
            facePositionRecommendationMetrics = face?.first
        )
        val entry = CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.ACTION_FACE_POSITION_RECOMMENDATION)
            .scenarioSessionId(master.scenarioSessionId)
            .actionId(currentAction?.actionId)
            .details(details)
            .build()
        AppLogger.enqueueEntry(entry)
    }
}
