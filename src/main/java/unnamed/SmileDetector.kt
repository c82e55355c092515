/*
 * Implements the smile step of a liveness session. Each analyzed frame is flagged with SmileStatus
 * when its smiling score is above 0.3, which blocks alignment and shows a don't-smile hint.
 * isActionDone compares each score with the lowest score seen so far.
 */
package unnamed

import android.util.Size
import com.calnevia.live.R
import unnamed.LivenessAction.ActionListener
import unnamed.LivenessAction.FaceStatus
import unnamed.LivenessAction.SessionParams

internal class SmileDetector(
    listener: ActionListener,
    parameters: SessionParams
) : LivenessAction(listener, parameters) {
    override fun createRecorder() = FaceMode.VideoSelfieSmile
    override val actionStringRes = R.string.action_smile_go

    // Lowest smile probability seen so far; the action is done once the score rises 0.4 above it.
    private var minScore = 1F

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: AnalysisListener.AnalysisResult,
        pureFaceData: AnalysisListener.AnalysisResult,
        statusesFromDescedants: List<FaceStatus?>
    ) {
        // A null smiling score counts as 0, so it never sets SmileStatus.
        val hasSmile = (faceData.smiling ?: 0F) > 0.3
        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, listOf(if (hasSmile) SmileStatus else null))
    }

    override fun isActionDone(
        faceData: AnalysisListener.AnalysisResult,
        statuses: List<FaceStatus>
    ): Boolean {
        val currentScore = faceData.smiling ?: 0F

        if (currentScore < minScore) {
            minScore = currentScore
        }

        // After a low of 0.1, a frame must score at least 0.5 to finish. Because minScore only
        // ever falls, an early neutral frame lowers the bar for later frames.
        return currentScore >= minScore + 0.4
    }

    override fun isAligned(statuses: List<FaceStatus>): Boolean {
        return super.isAligned(statuses) &&
                !statuses.contains(SmileStatus)
    }

    override fun getExtraHintResId(statuses: List<FaceStatus>): Int? {
        return if (statuses.contains(SmileStatus)) {
            R.string.action_hint_dont_smile
        } else {
            null
        }
    }

    object SmileStatus : FaceStatus
}
