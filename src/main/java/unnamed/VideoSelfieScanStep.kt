/*
 * Liveness action for a video selfie scan that shows no instruction text and finishes after a
 * fixed delay rather than on any face condition.
 */
package unnamed

import com.calnevia.live.R
import unnamed.AnalysisListener.AnalysisResult
import unnamed.LivenessAction.ActionListener
import unnamed.LivenessAction.FaceStatus
import unnamed.LivenessAction.SessionParams

class VideoSelfieScanStep(listener: ActionListener, parameters: SessionParams) : LivenessAction(listener, parameters) {
    override val actionStringRes: Int = R.string.common_null_text

    override fun createRecorder(): FaceMode = FaceMode.VideoSelfieScan
    /**
     * Set by the scheduled callback and never cleared here, so the action stays done once the
     * delay has passed.
     */
    private var timeoutReached = false

    override fun isActionDone(faceData: AnalysisResult, statuses: List<FaceStatus>): Boolean {
        return timeoutReached
    }

    override fun beginAction(faceData: AnalysisResult, pureFaceData: AnalysisResult) {
        super.beginAction(faceData, pureFaceData)
        // The same value is reported to the listener and used as the scheduler delay, so the
        // reported duration matches when the action completes.
        val videoSelfieDuration = 3600L
        listener.onDurationChanged(videoSelfieDuration)
        // The action counts as done once the recording time has elapsed.
        Scheduler.schedule(videoSelfieDuration) { timeoutReached = true }
    }
}
