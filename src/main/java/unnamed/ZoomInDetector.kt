/*
 * Drives a zoom-in liveness step. Once the action begins, the oval animates from a small size to a
 * big one. The step is done when the face's scaled width comes close enough to that oval. Missing
 * noise and average levels are filled in before the base class sees the analysis.
 */
package unnamed

import android.animation.ValueAnimator
import android.os.SystemClock
import android.util.Size
import unnamed.AnalysisListener.AnalysisResult

class ZoomInDetector(
    listener: LivenessAction.ActionListener,
    parameters: LivenessAction.SessionParams
) : LivenessAction(listener, parameters) {
    override fun createRecorder() = FaceMode.VideoSelfieZoomIn
    override val actionStringRes = com.calnevia.live.R.string.action_zoom_in_go
    override val widthRatio = 0.5f
    /**
     * Starts at the small oval size, or 0.32 when no sizes are configured; beginAction later
     * animates it upward.
     */
    override var ovalRatio =
        SdkConfig.getOvalSizes(parameters.videoEnabled)?.small ?: 0.32f
    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: AnalysisResult,
        pureFaceData: AnalysisResult,
        statusesFromDescedants: List<FaceStatus?>
    ) {
        // Default noise is widthRatio × 0.07 = 0.035. The average level is 0.79 times the face's
        // width share, so a 200-wide box in a 400-wide frame gives 0.395.
        if (faceData.noiseLevel == null) {
            faceData.noiseLevel = widthRatio * 0.07f
            faceData.averageLevel = .79f * faceData.boundingBox.width() / analyzedSize.width
        }
        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, statusesFromDescedants)
    }

    // Done once the action has run for a while and the face fills the enlarged oval closely enough
    override fun isActionDone(faceData: AnalysisResult, statuses: List<FaceStatus>): Boolean =
        SystemClock.elapsedRealtime() - startTime > 1500 &&
                ovalRatio - .79f * faceData.boundingBox.width() / faceData.analyzedSize.width <= widthRatio * .07f

    override fun beginAction(faceData: AnalysisResult, pureFaceData: AnalysisResult) {
        super.beginAction(faceData, pureFaceData)
        // Grow the oval from its current size to the big size
        ValueAnimator.ofFloat(ovalRatio, SdkConfig.getOvalSizes(videoEnabled)?.big ?: .55f)
            .apply {
                // The animation lasts 100 ms; each frame writes ovalRatio and reports it as
                // progress.
                duration = 100
                addUpdateListener {
                    ovalRatio = it.animatedValue as Float
                    listener.onProgress(ovalRatio)
                }
            }.start()
    }
}
