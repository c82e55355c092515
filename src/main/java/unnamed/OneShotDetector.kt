package unnamed

import com.calnevia.live.R
import unnamed.AnalysisListener.AnalysisResult
import unnamed.LivenessAction.ActionListener
import unnamed.LivenessAction.FaceStatus
import unnamed.LivenessAction.SessionParams

/**
 * A single best shot: a short action, done as soon as the face is aligned. The flow zips its best
 * frame as the preferred media.
 */
class OneShotDetector(
    listener: ActionListener,
    parameters: SessionParams
) : LivenessAction(listener, parameters) {

    override fun createRecorder() = FaceMode.VideoSelfieOneShot

    override val actionStringRes = R.string.look_at_screen

    override val isShortAction: Boolean
        get() = true

    override fun isActionDone(faceData: AnalysisResult, statuses: List<FaceStatus>): Boolean =
        isAligned(statuses)
}
