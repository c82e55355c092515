/*
 * Defines the callbacks an analyzer uses to report each frame: left and right AnalysisResults with
 * optional narration audio, a face count error, or the throwable that stopped analysis.
 */
package unnamed

import android.graphics.RectF
import android.util.Size
import android.util.SizeF

interface AnalysisListener {

    /**
     * Both results arrive together, and narrationAudio is nullable, so implementations must handle
     * its absence.
     */
    fun onAnalyzed(
        left: AnalysisResult,
        right: AnalysisResult,
        narrationAudio: ByteArray?
    )

    fun onFaceCountError(
        faceCount: Int,
        narrationAudio: ByteArray?
    )

    /**
     * Receives the error that stopped a frame's analysis, such as a model that fails to load.
     */
    fun onError(throwable: Throwable)

    /**
     * The val fields are fixed at construction, while previewSize and the three level fields are
     * vars defaulting to null, so they can be filled in later.
     */
    class AnalysisResult(
        val analyzedSize: Size,
        val rotation: Int,
        val boundingBox: RectF,
        val score: Float,
        val width: Float,
        val height: Float,
        val minScore: Float?,
        val centerX: Float,
        val centerY: Float,
        val exposure: Float?,
        val gain: Float,
        val focusDistance: Float?,
        val contrast: Float?,
        val brightness: Float?,
        val saturation: Float?,
        val hue: Float?,
        val temperature: Float?,
        val tint: Float?,
        val whiteBalance: Float?,
        val timestamp: Long?,
        var previewSize: SizeF? = null,
        var peakLevel: Float? = null,
        var averageLevel: Float? = null,
        var noiseLevel: Float? = null,
    ) {
        // The same values under the names the screen and the detectors read them by.
        val faceCount get() = rotation
        // Each alias is a getter over a constructor field, so it stores nothing and reflects later
        // changes to var fields.
        val leftEyeOpenProbability get() = score
        val rightEyeOpenProbability get() = width
        val headEulerAngleY get() = height
        val weightedHeadEulerAngleYScore get() = minScore
        val headEulerAngleZ get() = centerX
        val smilingProbability get() = centerY
        // weightedSmilingScore and smiling both read exposure, so they always return the same
        // value.
        val weightedSmilingScore get() = exposure
        val smiling get() = exposure
        val upDown get() = gain
        val maskProbability get() = focusDistance
        val weightedMasksScore get() = contrast
        val weightedGlassesScore get() = saturation
        val glassesProbability get() = whiteBalance
        val faceLight get() = hue
        val sharpness get() = temperature
        val frameScore get() = tint
    }
}
