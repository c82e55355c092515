/*
 * Runs the liveness step that asks the user to turn their head left and records in the
 * VideoSelfieLeft mode. On each analyzed frame it adds TurnLeftStatus once minScore passes 30 and
 * then hands off to the base action. The same threshold completes the action and also marks the
 * face as not aligned, which brings up the extra hint. A null minScore counts as 0, so the action
 * never completes without a score.
 */
package unnamed

import android.util.Size
import com.calnevia.live.R
import unnamed.AnalysisListener.AnalysisResult as FaceData
import unnamed.LivenessAction.ActionListener
import unnamed.LivenessAction.FaceStatus
import unnamed.LivenessAction.SessionParams

class HeadTurnLeftChecker(
    listener: ActionListener,
    parameters: SessionParams,
) : LivenessAction(listener, parameters) {

    private val stepType: FaceMode = FaceMode.VideoSelfieLeft

    private val textResId: Int = R.string.action_head_left_go

    override fun createRecorder(): FaceMode = stepType

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceData,
        pureFaceData: FaceData,
        statusesFromDescedants: List<FaceStatus?>,
    ) {
        super.onFaceAnalyzed(
            analyzedSize = analyzedSize,
            faceData = faceData,
            pureFaceData = pureFaceData,
            statusesFromDescedants = listOf(
                TurnLeftStatus.takeIf { (faceData.minScore ?: 0f) > 30f },
            ),
        )
    }

    override fun isActionDone(
        faceData: FaceData,
        statuses: List<FaceStatus>,
    ): Boolean {

        return (faceData.minScore ?: 0f) > 30f
    }

    override fun isAligned(
        statuses: List<FaceStatus>,
    ): Boolean = super.isAligned(statuses) && TurnLeftStatus !in statuses

    override fun getExtraHintResId(
        statuses: List<FaceStatus>,
    ) = if (TurnLeftStatus in statuses) R.string.action_hint_dont_left_or_right_head else null

    override val actionStringRes get() = textResId

    object TurnLeftStatus : FaceStatus

}
