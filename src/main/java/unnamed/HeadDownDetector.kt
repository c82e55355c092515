/*
 * Detects a head-down movement by recording the face gain during preparation and finishing once
 * the gain grows by more than a fifth.
 */
package unnamed

import android.util.Size
import com.calnevia.live.R
import unnamed.AnalysisListener.AnalysisResult

class HeadDownDetector(listener: LivenessAction.ActionListener, parameters: LivenessAction.SessionParams) :
        LivenessAction(listener, parameters) {

    // Face measure captured while the action is still preparing
    private var faceRatioAtStart: Float = 0f

    override fun createRecorder(): FaceMode = FaceMode.VideoSelfieDown

    override val actionStringRes = R.string.action_head_down_go

    override fun onFaceAnalyzed(
            analyzedSize: Size,
            faceData: AnalysisResult,
            pureFaceData: AnalysisResult,
            statusesFromDescedants: List<FaceStatus?>
    ) {
        // This is overwritten on every preparing frame, so the baseline is the gain from the last
        // frame before the action starts.
        if (mode == ActionState.PREPARING) {
            faceRatioAtStart = faceData.gain
        }

        // Descendant statuses are replaced with an empty list.
        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, emptyList())
    }

    override fun isActionDone(faceData: AnalysisResult, statuses: List<FaceStatus>): Boolean {
        // Example: a baseline of 0.5 and a current gain of 0.62 give 1.24, which counts as done; a
        // gain of 0.58 gives 1.16, which does not.
        return faceData.gain / faceRatioAtStart > 1.2
    }
}
