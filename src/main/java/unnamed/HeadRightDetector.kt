package unnamed

import android.util.Size
import com.calnevia.live.R
import unnamed.AnalysisListener.AnalysisResult
import unnamed.LivenessAction.ActionListener
import unnamed.LivenessAction.FaceStatus
import unnamed.LivenessAction.SessionParams

/**
 * Right-turn liveness step, the mirror of HeadTurnLeftChecker: done once minScore is below -30.
 */
class HeadRightDetector(
    listener: ActionListener,
    parameters: SessionParams,
) : LivenessAction(listener, parameters) {

    override fun createRecorder(): FaceMode = FaceMode.VideoSelfieRight

    override val actionStringRes = R.string.action_head_right_go

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: AnalysisResult,
        pureFaceData: AnalysisResult,
        statusesFromDescedants: List<FaceStatus?>,
    ) {
        super.onFaceAnalyzed(
            analyzedSize, faceData, pureFaceData,
            listOf(TurnRightStatus.takeIf { (faceData.minScore ?: 0f) < -30f }),
        )
    }

    override fun isActionDone(faceData: AnalysisResult, statuses: List<FaceStatus>): Boolean =
        (faceData.minScore ?: 0f) < -30f

    override fun isAligned(statuses: List<FaceStatus>): Boolean =
        super.isAligned(statuses) && TurnRightStatus !in statuses

    override fun getExtraHintResId(statuses: List<FaceStatus>) =
        if (TurnRightStatus in statuses) R.string.action_hint_dont_left_or_right_head else null

    object TurnRightStatus : FaceStatus
}
