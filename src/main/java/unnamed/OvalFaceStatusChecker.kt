/*
 * A screen-facing liveness action that shows an empty oval. It counts as done once isAligned
 * accepts the face status list, whatever the analysis result. The oval size and two thresholds are
 * read from SdkConfig once, at construction. They fall back to 0.45 and to the inherited values.
 */
package unnamed

import com.calnevia.live.R
import unnamed.AnalysisListener.AnalysisResult
import unnamed.LivenessAction.ActionListener
import unnamed.LivenessAction.FaceStatus
import unnamed.LivenessAction.SessionParams

/**
 * Действие «посмотрите на экран» с пустым овалом.
 *
 * Размер овала и пороги берутся из [SdkConfig], если они там заданы.
 */
internal class OvalFaceStatusChecker(
    listener: ActionListener,
    parameters: SessionParams
): LivenessAction(listener, parameters) {

    override fun createRecorder() = FaceMode.Blank
    override val isScreenFacing: Boolean
        get() = true
    override val actionStringRes: Int
        get() = R.string.look_at_screen

    override val widthRatio = 0.5f

    private val blankSize = SdkConfig.getOvalSizes(videoEnabled)?.blank ?: 0.45f

    override val ovalRatio: Float
        get() = blankSize

    /**
     * Read during construction, so super.maskThreshold gives the base value, and later SdkConfig
     * changes are not picked up.
     */
    private val upperOffset = SdkConfig.smileThreshold
        ?: super.maskThreshold

    override val maskThreshold: Float
        get() = upperOffset

    private val lowerOffset = SdkConfig.faceScore
        ?: super.glassesThreshold

    override val glassesThreshold: Float
        get() = lowerOffset

    override fun isActionDone(
        result: AnalysisResult,
        list: List<FaceStatus>
    ): Boolean {
        return isAligned(list)
    }
}
