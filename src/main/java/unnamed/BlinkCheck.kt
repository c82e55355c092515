/*
 * Defines a liveness action that counts as done when the user closes both eyes, recording in the
 * eyes video mode. Each analyzed frame adds BlinkStatus when both eye-open probabilities are below
 * 0.3, and that status blocks alignment and selects the open-eyes hint.
 */
package unnamed

import android.util.Size
import com.calnevia.live.R
import kotlin.math.max
import unnamed.AnalysisListener.AnalysisResult
import unnamed.LivenessAction.ActionListener
import unnamed.LivenessAction.FaceStatus
import unnamed.LivenessAction.SessionParams

class BlinkCheck(listener: ActionListener, parameters: SessionParams) :
    LivenessAction(listener, parameters) {
    object BlinkStatus : FaceStatus

    override fun createRecorder(): FaceMode = FaceMode.VideoSelfieEyes
    override val actionStringRes = R.string.action_blink_go

    /**
     * Passes the base class only its own one-item list, which holds null while either eye is open,
     * and drops statusesFromDescedants.
     */
    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: AnalysisResult,
        pureFaceData: AnalysisResult,
        statusesFromDescedants: List<FaceStatus?>,
    ) {
        // Eyes count as closed while neither open probability reaches 0.3.
        super.onFaceAnalyzed(
            analyzedSize,
            faceData,
            pureFaceData,
            listOf(BlinkStatus.takeIf { max(faceData.leftEyeOpenProbability, faceData.rightEyeOpenProbability) < 0.3 })
        )
    }

    /**
     * For example, probabilities 0.2 and 0.25 give a max of 0.25, below 0.3, so the action is
     * done; 0.2 and 0.4 give 0.4, so it is not.
     */
    override fun isActionDone(faceData: AnalysisResult, statuses: List<FaceStatus>) =
        max(faceData.leftEyeOpenProbability, faceData.rightEyeOpenProbability) < 0.3

    override fun isAligned(statuses: List<FaceStatus>) =
        super.isAligned(statuses) && BlinkStatus !in statuses

    override fun getExtraHintResId(statuses: List<FaceStatus>) =
        if (statuses.contains(BlinkStatus)) R.string.action_hint_open_eyes_wide else null


}
