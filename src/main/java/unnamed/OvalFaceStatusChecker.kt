package unnamed

import com.calnevia.live.R

/**
 * Действие «посмотрите на экран» с пустым овалом.
 *
 * Размер овала и пороги берутся из [SdkConfig], если они там заданы.
 */
internal class OvalFaceStatusChecker(
    listener: ActionListener,
    parameters: SessionParams
): LivenessAction(listener, parameters) {

    override val status = FaceMode.Blank
    override val isScreenFacing: Boolean
        get() = true
    override val actionStringRes: Int
        get() = R.string.look_at_screen

    override val widthRatio = 0.5f

    /**
     * Falls back to 0.45 when the config gives no oval sizes for the current video mode.
     */
    private val blankSize = SdkConfig.getOvalSizes(isVideoEnabled)?.blank ?: 0.45f

    override fun getOvalRatio(): Float {
        return blankSize
    }

    /**
     * Read once at construction. Without a configured value, the base class threshold is kept.
     */
    private val upperOffset = SdkConfig.getSmileThreshold()
        ?: super.getMaskThreshold()

    override fun getMaskThreshold(): Float {
        return upperOffset
    }

    private val lowerOffset = SdkConfig.getFaceScore()
        ?: super.getGlassesThreshold()

    override fun getGlassesThreshold(): Float {
        return lowerOffset
    }

    override fun isActionDone(
        result: AnalysisResult,
        list: List<FaceStatus>
    ): Boolean {
        // Only alignment of the status list decides completion; the analysis result is not used.
        return list.isAligned()
    }
}
