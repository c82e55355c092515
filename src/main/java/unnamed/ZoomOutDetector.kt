package unnamed

import android.animation.ValueAnimator
import android.os.SystemClock
import android.util.Size
import unnamed.AnalysisListener.AnalysisResult

/**
 * The mirror of ZoomInDetector: the oval starts big and shrinks to the small size once the action
 * begins; done when the face has become small enough to fit it.
 */
class ZoomOutDetector(
    listener: LivenessAction.ActionListener,
    parameters: LivenessAction.SessionParams
) : LivenessAction(listener, parameters) {
    override fun createRecorder() = FaceMode.VideoSelfieZoomOut
    override val actionStringRes = com.calnevia.live.R.string.action_zoom_out_go
    override val widthRatio = 0.5f

    override var ovalRatio =
        SdkConfig.getOvalSizes(parameters.videoEnabled)?.big ?: .55f

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: AnalysisResult,
        pureFaceData: AnalysisResult,
        statusesFromDescedants: List<FaceStatus?>
    ) {
        if (faceData.noiseLevel == null) {
            faceData.noiseLevel = widthRatio * 0.07f
            faceData.averageLevel = .79f * faceData.boundingBox.width() / analyzedSize.width
        }
        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, statusesFromDescedants)
    }

    override fun isActionDone(faceData: AnalysisResult, statuses: List<FaceStatus>): Boolean =
        SystemClock.elapsedRealtime() - startTime > 1500 &&
                .79f * faceData.boundingBox.width() / faceData.analyzedSize.width - ovalRatio <= widthRatio * .07f

    override fun beginAction(faceData: AnalysisResult, pureFaceData: AnalysisResult) {
        super.beginAction(faceData, pureFaceData)
        ValueAnimator.ofFloat(ovalRatio, SdkConfig.getOvalSizes(videoEnabled)?.small ?: 0.32f)
            .apply {
                duration = 100
                addUpdateListener {
                    ovalRatio = it.animatedValue as Float
                    listener.onProgress(ovalRatio)
                }
            }.start()
    }
}
