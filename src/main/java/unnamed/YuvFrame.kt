package unnamed

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import com.calnevia.live.media.copyPlaneTo
import com.calnevia.live.media.extractTo
import kotlin.experimental.inv

/**
 * Класс, представляющий один кадр видео в формате YUV.
 * [image] — сам объект кадра, [reusable] — переиспользуемый буфер для зачитки данных.
 */
class YuvFrame(
    val image: Image,
    private val reusable: YuvFrame.ReusableBuffer,
) {
    /**
     * Ленивое поле данных кадра.
     * Возвращает пару: [ByteArray] с данными кадра и [Boolean], указывающий, идёт ли V перед U (NV21).
     */
    private val data by lazy(LazyThreadSafetyMode.NONE) {
        // Проверяем, что формат изображения — YUV_420_888.
        require(image.format == ImageFormat.YUV_420_888) { "Illegal image format: ${image.format}" }
        // The output holds Y followed by one interleaved chroma plane of half that size. For
        // example, a 640x480 crop gives 307200 + 153600 = 460800 bytes.
        val cropRect: Rect = image.cropRect
        val imageWidth = cropRect.width()
        val imageHeight = cropRect.height()
        val planes = image.planes
        val frameSize = imageWidth * imageHeight
        val buffer = reusable.ensureCapacity(frameSize * 3 / 2)

        // Быстрый путь: если cropRect совпадает с размерами изображения, планы плотные и UV перекрываются,
        // можно зачитать Y и UV напрямую в один массив.
        if (
            cropRect.left == 0 && cropRect.top == 0 &&
            imageWidth == image.width && imageHeight == image.height &&
            planes[0].rowStride == imageWidth && planes[0].pixelStride == 1 &&
            planes[1].rowStride == imageWidth && planes[1].pixelStride == 2 &&
            planes[2].rowStride == imageWidth && planes[2].pixelStride == 2 &&
            planes[2].checkPlaneOverlapping(planes[1])
        ) {
            // NV21: Y + VU
            planes[0].buffer.get(buffer, 0, frameSize)
            // Only the first V byte comes from the V plane. The U plane starts at the second
            // V-plane byte, so the rest reads as U0 V1 U1 and so on. The relative gets advance the
            // plane buffers, and lazy ensures this runs once.
            planes[2].buffer.get(buffer, frameSize, 1)
            planes[1].buffer.get(buffer, frameSize + 1, frameSize / 2 - 1)
            return@lazy buffer to true
        }

        if (
            cropRect.left == 0 && cropRect.top == 0 &&
            imageWidth == image.width && imageHeight == image.height &&
            planes[0].rowStride == imageWidth && planes[0].pixelStride == 1 &&
            planes[1].rowStride == imageWidth && planes[1].pixelStride == 2 &&
            planes[2].rowStride == imageWidth && planes[2].pixelStride == 2 &&
            planes[1].checkPlaneOverlapping(planes[2])
        ) {
            // NV12: Y + UV
            planes[0].buffer.get(buffer, 0, frameSize)
            // This mirrors the NV21 case with the planes swapped, producing U0 V0 U1 V1 and so on.
            planes[1].buffer.get(buffer, frameSize, 1)
            planes[2].buffer.get(buffer, frameSize + 1, frameSize / 2 - 1)
            return@lazy buffer to false
        }

        // Обычный путь: cropRect или планы не покрывают весь кадр, приходится копировать по частям.
        planes[0].extractTo(buffer, 0, 1, 0, cropRect) // Y
        // U lands on odd offsets and V on even offsets after Y, so this path always yields NV21.
        planes[1].extractTo(buffer, frameSize + 1, 2, 1, cropRect) // U
        planes[2].extractTo(buffer, frameSize, 2, 1, cropRect) // V
        buffer to true
    }

    /**
     * Копирует данные этого кадра в другой объект [Image].
     */
    fun copyToImage(target: Image) {
        val yuv = getData()
        val width = image.cropRect.width()
        val height = image.cropRect.height()
        yuv.copyPlaneTo(0, width, 1, target.planes[0], width, height) // Y
        val frameSize = width * height
        // The chroma offsets must follow whichever layout data produced, or U and V end up swapped
        // in target.
        if (data.second) {
            yuv.copyPlaneTo(frameSize + 1, width, 2, target.planes[1], width / 2, height / 2) // U
            yuv.copyPlaneTo(frameSize, width, 2, target.planes[2], width / 2, height / 2) // V
        } else {
            yuv.copyPlaneTo(frameSize, width, 2, target.planes[1], width / 2, height / 2) // U
            yuv.copyPlaneTo(frameSize + 1, width, 2, target.planes[2], width / 2, height / 2) // V
        }
    }

    /**
     * Возвращает готовый массив данных YUV для кадра.
     */
    fun getData(): ByteArray {
        return data.first
    }

    /**
     * Возвращает true, если V идёт перед U (NV21), и false для NV12.
     */
    fun isUvSwapped(): Boolean {
        return data.second
    }

    /**
     * Высота изображения.
     */
    val height: Int
        get() = image.height

    /**
     * Таймстамп кадра, делённый на 1000.
     */
    val timestampMicros: Long
        get() = image.timestamp / 1000L

    /**
     * Ширина изображения.
     */
    val width: Int
        get() = image.width

    /**
     * Проверяет, разделяют ли два chroma-плана одну память:
     * второй байт этого плана должен совпадать с первым байтом [another], и запись в него должна быть видна в [another].
     */
    private fun Image.Plane.checkPlaneOverlapping(another: Image.Plane): Boolean {
        // If the bytes already differ, the planes cannot share memory, so no probe write is
        // needed.
        if (buffer[1] != another.buffer[0]) return false

        // Temporarily invert the byte to probe for shared memory
        val mask = buffer[1].inv()
        return try {
            buffer.put(1, mask)
            // Check if another plane's first byte was changed as well
            another.buffer[0] == mask
        } catch (e: Exception) {
            // A read-only buffer throws on put and is treated as non-overlapping.
            false
        } finally {
            try {
                // Inverting twice gives back the original byte.
                buffer.put(1, mask.inv()) // restore to original value
            } catch (e: Exception) {
                // Ignored
            }
        }
    }

    /**
     * Класс-обёртка для переиспользуемого буфера. Позволяет не выделять память под данные при каждом кадре.
     */
    class ReusableBuffer {
        private var buffer: ByteArray? = null

        /**
         * This reallocates whenever size changes, not only when it grows. Every frame sharing this
         * instance gets the same array, so computing another frame's data overwrites it.
         */
        fun ensureCapacity(size: Int): ByteArray {
            var current = buffer
            if (current == null || current.size != size) {
                current = ByteArray(size)
                buffer = current
            }
            return current
        }
    }
}
