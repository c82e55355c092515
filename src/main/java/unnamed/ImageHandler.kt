package unnamed

import android.util.Size
import org.tensorflow.lite.DataType
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer

/**
 * Turns a camera frame (NV21 or NV12) into the face model's input: scaled to the target size,
 * converted to RGB in 0..1 and turned upright by the sensor orientation.
 */
class ImageHandler {

    enum class Orientation(val degrees: Int) {
        DEGREES_0(0), DEGREES_90(90), DEGREES_180(180), DEGREES_270(270)
    }

    private var pixels = FloatArray(0)

    /**
     * [targetSize] is in the frame's own orientation; the result is rotated clockwise by
     * [orientation], so a 640x480 target with 90 degrees gives a 480x640 image.
     */
    fun process(frame: YuvFrame, targetSize: Size, orientation: Orientation): TensorImage? {
        val data = frame.getData()
        val width = frame.image.cropRect.width()
        val height = frame.image.cropRect.height()
        val vFirst = frame.isUvSwapped()
        val targetWidth = targetSize.width
        val targetHeight = targetSize.height
        val turned = orientation.degrees % 180 != 0
        val outWidth = if (turned) targetHeight else targetWidth
        val outHeight = if (turned) targetWidth else targetHeight
        if (pixels.size != outWidth * outHeight * 3) pixels = FloatArray(outWidth * outHeight * 3)
        val out = pixels
        for (y in 0 until targetHeight) {
            val sourceY = y * height / targetHeight
            for (x in 0 until targetWidth) {
                val sourceX = x * width / targetWidth
                val luma = (data[sourceY * width + sourceX].toInt() and 0xff).toFloat()
                val chroma = width * height + (sourceY / 2) * width + (sourceX / 2) * 2
                val first = (data[chroma].toInt() and 0xff) - 128f
                val second = (data[chroma + 1].toInt() and 0xff) - 128f
                val u = if (vFirst) second else first
                val v = if (vFirst) first else second
                val (outX, outY) = when (orientation) {
                    Orientation.DEGREES_0 -> x to y
                    Orientation.DEGREES_90 -> (targetHeight - 1 - y) to x
                    Orientation.DEGREES_180 -> (targetWidth - 1 - x) to (targetHeight - 1 - y)
                    Orientation.DEGREES_270 -> y to (targetWidth - 1 - x)
                }
                val index = (outY * outWidth + outX) * 3
                out[index] = channel(luma + 1.402f * v)
                out[index + 1] = channel(luma - 0.344f * u - 0.714f * v)
                out[index + 2] = channel(luma + 1.772f * u)
            }
        }
        val buffer = TensorBuffer.createFixedSize(intArrayOf(outHeight, outWidth, 3), DataType.FLOAT32)
        buffer.loadArray(out)
        return TensorImage(DataType.FLOAT32).apply { load(buffer) }
    }

    private fun channel(value: Float): Float = value.coerceIn(0f, 255f) / 255f

    fun release() {
        pixels = FloatArray(0)
    }
}
