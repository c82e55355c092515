/*
 * Runs a TensorFlow Lite model on camera frames and turns its thirteen output tensors into two
 * AnalysisResult values for an AnalysisListener. analyzeData takes a TensorImage and timestamp,
 * drops the frame while another is still in flight, and runs detectFaces on a shared single-thread
 * executor. Results, face-count failures and other errors are then posted through Scheduler. The
 * model is decrypted from assets once, in a lazy companion value that every instance shares. Each
 * instance keeps exponentially smoothed values and a peak score tracked since the last reset call.
 */
package unnamed

import android.graphics.RectF
import android.util.Size
import com.calnevia.live.analyzers.Analyzer
import com.calnevia.live.security.CryptoModule
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.image.TensorImage
import unnamed.AnalysisListener.AnalysisResult

internal class FaceAnalyzer(private val listener: AnalysisListener) : Analyzer<Pair<TensorImage, Long>, Unit> {
    companion object {
        /**
         * Reads the encrypted asset, decrypts it with CryptoModule and copies it into a direct
         * ByteBuffer for the Interpreter. The Interpreter is paired with its input size, where
         * width is shape[2] and height is shape[1]. A load failure is logged and rethrown, and
         * Kotlin's lazy does not cache the exception, so the next access to value tries again.
         */
        internal val modelLazy = lazy {
            val stream = SdkConfig.appContextNotNull.assets.open("podium_lite_0008_model.tflite.enc")
            val bytes = stream.use { it.readBytes() }
            val decrypted = CryptoModule.decrypt(bytes)
            val buffer = ByteBuffer.allocateDirect(decrypted.size).apply {
                put(decrypted)
            }
            try {
                val interpreter = Interpreter(buffer)
                val inputShape =
                    interpreter.getInputTensor(0).shape()// [batch, height, width, ...]
                val width = inputShape[2]
                val height = inputShape[1]
                AppLogger.logTagged("FaceCheckKit", "tflite model loaded: ${width}×${height}")
                interpreter to Size(width, height)
            } catch (e: Exception) {
                AppLogger.logTagged("FaceCheckKit", "Error by loading tflite model")
                throw e
            }
        }
        /**
         * Shared by all instances, so inference from every analyzer runs one frame at a time.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }

    // State
    private var smoothedLeft = 0f
    private var smoothedTop = 0f
    private var smoothedRight = 0f
    private var smoothedScale = 0f
    private var lastTimestamp = 0L

    // Peak tracking state
    private var confidenceThreshold = 0.5f
    private var previousTimestamp = 0L
    private var bestScore = -1f
    /**
     * Holds -1 until a peak is recorded after reset, and goes back to -1 on each reset.
     */
    private var elapsedSinceReset: Long? = -1L
    private val busy = AtomicBoolean(false)

    /**
     * Runs the model on the given image buffer.
     *
     * Note: This method performs the TensorFlow Lite inference.
     *
     * @param buffer The image data in the model's input format.
     * @param width The image width, must match the model input.
     * @param height The image height, must match the model input.
     * @param timestamp The timestamp at which the image was captured.
     * @return The adjusted result and the raw result.
     */
    fun detectFaces(buffer: ByteBuffer, width: Int, height: Int, timestamp: Long): Pair<AnalysisResult, AnalysisResult> {
        val (interpreter, size) = modelLazy.value

        // A frame whose size differs from the model input throws IllegalArgumentException, which
        // analyzeData reports through onError.
        require(size.width == width && size.height == height) {
            "Required image ${size.width}×${size.height}, got ${width}×${height}"
        }

        val box = FloatArray(4)
        val faceCount = IntArray(1)
        val leftEyeWrinkle = FloatArray(1)
        val rightEyeWrinkle = FloatArray(1)
        val mouthWrinkle = FloatArray(1)
        val imageBlur = FloatArray(1)
        val leftEyeOpen = FloatArray(1)
        val rightEyeOpen = FloatArray(1)
        val pitch = FloatArray(1)
        val roll = FloatArray(1)
        val yaw = FloatArray(1)
        val zoom = FloatArray(1)
        val smile = Array(1) { Array(6) { FloatArray(2) } }

        // Keys are output tensor indices, and runForMultipleInputsOutputs fills each array in
        // place. box is wrapped in an outer array to give a [1, 4] shape.
        val outputs = mapOf<Int, Any>(
            0 to arrayOf(box),
            1 to smile,
            2 to faceCount,
            3 to imageBlur,
            4 to leftEyeOpen,
            5 to yaw,
            6 to roll,
            7 to mouthWrinkle,
            8 to leftEyeWrinkle,
            9 to rightEyeWrinkle,
            10 to pitch,
            11 to zoom,
            12 to rightEyeOpen,
        )

        interpreter.runForMultipleInputsOutputs(arrayOf(buffer), outputs)

        val faces = faceCount[0]

        // Any count other than exactly one, zero included, throws FaceCountException carrying the
        // count.
        if (faces != 1) {
            throw FaceCountException(faces)
        }

        // Box extents are scaled by frame size: corners 0.2 and 0.6 on a width of 100 give a face
        // width of 40.
        val boxRelX = kotlin.math.abs(box[2] - box[0])
        val boxRelY = kotlin.math.abs(box[3] - box[1])
        val faceRelWidth: Float = boxRelX * width
        val faceRelHeight: Float = boxRelY * height
        val faceRelHeightMax: Float = zoom[0] + 1.2f

        val smileProb = 1 - leftEyeOpen[0]
        val newScale = pitch[0] * 80f
        // Uses output 7 when it is non-negative, otherwise output 8.
        val blurScore = if (mouthWrinkle[0] >= 0) mouthWrinkle[0] else leftEyeWrinkle[0]

        val newLeft = roll[0]
        val newTop = yaw[0]
        val newRight = imageBlur[0]

        // Apply smoothing
        val dt = (timestamp - lastTimestamp) / 1_000_000f
        lastTimestamp = timestamp
        val alpha = min(2 * dt, 1f)
        // Zero means not yet initialised, so a smoothed value that lands exactly on 0 restarts
        // from the next raw value.
        smoothedLeft = if (smoothedLeft == 0f) newLeft else (1 - alpha) * smoothedLeft + alpha * newLeft
        smoothedTop = if (smoothedTop == 0f) newTop else (1 - alpha) * smoothedTop + alpha * newTop
        smoothedRight = if (smoothedRight == 0f) newRight else (1 - alpha) * smoothedRight + alpha * newRight
        smoothedScale = if (smoothedScale == 0f) newScale else (1 - alpha) * smoothedScale + alpha * newScale

        // Track a new peak score above the threshold after a reset
        synchronized(this) {
        // A peak needs output 12 to beat both bestScore and the 0.5 threshold, and only counts
        // once reset has stored a positive timestamp. Later higher peaks overwrite the elapsed
        // time.
        if (rightEyeOpen[0] > bestScore && rightEyeOpen[0] > confidenceThreshold) {
            if (previousTimestamp > 0) {
                bestScore = rightEyeOpen[0]
                elapsedSinceReset = (timestamp - previousTimestamp)
            }
        }
        }

        // Face Results
        val scaledBox = RectF(
            (box[0] * width - 0.075f * faceRelWidth),
            (box[1] * height - 0.2f * faceRelHeight),
            (box[2] * width + 0.075f * faceRelWidth),
            (box[3] * height - 0.15f * faceRelHeight)
        )
        // This result carries the padded pixel box, 1 minus output 4, output 10 times 80 and
        // output 11 plus 1.2. The box grows by 7.5% of face width on each side, its top moves up
        // by 20% of face height and its bottom up by 15%: width 40 from 20 to 60 becomes 17 to 63.
        // Elapsed time is kept only when strictly between 0 and 5,000,000.
        val smoothedResult = AnalysisResult(
            Size(width, height),
            faces,
            scaledBox,
            smileProb,
            smileProb,
            newScale,
            smoothedScale,
            0f,
            newRight,
            smoothedRight,
            faceRelHeightMax,
            newTop,
            smoothedTop,
            newLeft,
            smoothedLeft,
            leftEyeWrinkle[0],
            rightEyeWrinkle[0],
            rightEyeOpen[0],
            blurScore,
            elapsedSinceReset?.takeIf { it > 0 && it < 5_000_000 }
        )

        // Original data
        val scaledBoxOriginal = RectF(
            box[0],
            box[1],
            box[2],
            box[3]
        )
        // This result carries the unscaled box and the raw outputs 4, 10 and 11. Elapsed time is
        // kept when below 5,000, which includes -1.
        val originalResult = AnalysisResult(
            Size(width, height),
            faces,
            scaledBoxOriginal,
            leftEyeOpen[0],
            leftEyeOpen[0],
            pitch[0],
            smoothedScale,
            0f,
            newRight,
            smoothedRight,
            zoom[0],
            newTop,
            smoothedTop,
            newLeft,
            smoothedLeft,
            leftEyeWrinkle[0],
            rightEyeWrinkle[0],
            rightEyeOpen[0],
            blurScore,
            elapsedSinceReset?.takeIf { it < 5_000 },
        )

        return smoothedResult to originalResult
    }

    override fun analyzeData(data: Pair<TensorImage, Long>) {
        // getAndSet returns the previous flag, so a frame arriving while one is still running is
        // dropped. The finally block clears the flag whatever the outcome.
        if (busy.getAndSet(true)) return
        val (img, timestamp) = data

        executor.execute {
            try {
                val buffer = img.tensorBuffer.buffer
                val (smoothed, original) = detectFaces(buffer, img.width, img.height, timestamp)
                Scheduler.post { listener.onAnalyzed(smoothed, original, null) }
            } catch (e: FaceCountException) {
                Scheduler.post { listener.onFaceCountError(e.code, null) }
            } catch (e: Exception) {
                Scheduler.post { listener.onError(e) }
            } finally {
                busy.set(false)
            }
        }
    }

    class FaceCountException(val code: Int): Exception()

    /**
     * Synchronized on the instance like the peak block in detectFaces, so reset and peak updates
     * do not interleave.
     */
    @Synchronized
    fun reset() {
        /**
         * The last processed frame's timestamp becomes the start of the new peak window.
         */
        previousTimestamp = lastTimestamp
        elapsedSinceReset = -1
        bestScore = -1f
    }

    override fun info(): String {
        // Checks isInitialized so that info never triggers model loading, and returns an empty
        // string until the model is loaded.
        return if (modelLazy.isInitialized()) {
            val size = modelLazy.value.second
            "custom face analyzer (${size.width}×${size.height})"
        } else {
           ""
        }
    }
}
