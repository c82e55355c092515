package unnamed

import android.util.Size
import com.calnevia.live.R
import unnamed.AnalysisListener.AnalysisResult

/**
 * The mirror of HeadDownDetector: the head counts as raised once gain falls more than 20% below the
 * value it had while the action was preparing.
 */
class HeadUpDetector(listener: LivenessAction.ActionListener, parameters: LivenessAction.SessionParams) :
        LivenessAction(listener, parameters) {

    private var faceRatioAtStart: Float = 0f

    override fun createRecorder(): FaceMode = FaceMode.VideoSelfieHigh

    override val actionStringRes = R.string.action_head_up_go

    override fun onFaceAnalyzed(
            analyzedSize: Size,
            faceData: AnalysisResult,
            pureFaceData: AnalysisResult,
            statusesFromDescedants: List<FaceStatus?>
    ) {
        if (mode == ActionState.PREPARING) {
            faceRatioAtStart = faceData.gain
        }

        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, emptyList())
    }

    override fun isActionDone(faceData: AnalysisResult, statuses: List<FaceStatus>): Boolean {
        return faceRatioAtStart / faceData.gain > 1.2
    }
}
