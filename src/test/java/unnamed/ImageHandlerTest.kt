package unnamed

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.util.Size
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageHandlerTest {

    /** An NV21 camera image over one array: Y, then V and U interleaved, as camera HALs give it. */
    private class Nv21Image(
        private val w: Int, private val h: Int, yuv: ByteArray, private val crop: Rect = Rect(0, 0, w, h)
    ) : Image() {
        private val all = ByteBuffer.allocateDirect(yuv.size).put(yuv)
        private val planes = arrayOf(
            plane(part(0, w * h), 1),
            plane(part(w * h + 1, w * h * 3 / 2), 2),
            plane(part(w * h, w * h * 3 / 2), 2),
        )

        /** Direct, as camera planes are. */
        private fun part(from: Int, to: Int) = all.duplicate().apply { position(from); limit(to) }.slice()

        private fun plane(bytes: ByteBuffer, step: Int) = object : Image.Plane() {
            override fun getRowStride() = w
            override fun getPixelStride() = step
            override fun getBuffer() = bytes
        }

        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = 5_000_000L
        override fun getCropRect() = crop
        override fun getPlanes() = planes
        override fun close() {}
        override fun getTransform() = 0
        override fun getScalingMode() = 0
    }

    @Test
    fun aCameraFrameBecomesTheModelInputTurnedUpright() {
        // A 4x2 frame, bright on its left half, dark on its right, no colour.
        val y = byteArrayOf(-21, -21, 16, 16, -21, -21, 16, 16)
        val frame = YuvFrame(Nv21Image(4, 2, y + ByteArray(4) { -128 }), YuvFrame.ReusableBuffer())

        // A sensor turned by 90 degrees: the frame's left side becomes the top of the picture.
        val image = ImageHandler().process(frame, Size(4, 2), ImageHandler.Orientation.DEGREES_90)!!
        assertEquals(2 to 4, image.width to image.height)
        val rows = image.tensorBuffer.floatArray.toList().chunked(2 * 3).map { row -> row.map { Math.round(it * 255) }.distinct() }
        assertEquals(listOf(listOf(235), listOf(235), listOf(16), listOf(16)), rows)
        assertEquals(5_000L, frame.timestampMicros)
    }

    @Test
    fun aCroppedFrameIsReadAtTheCropSize() {
        // The dark right half of the 4x2 frame above, as a 2x2 crop.
        val y = byteArrayOf(-21, -21, 16, 16, -21, -21, 16, 16)
        val frame = YuvFrame(Nv21Image(4, 2, y + ByteArray(4) { -128 }, Rect(2, 0, 4, 2)), YuvFrame.ReusableBuffer())

        val image = ImageHandler().process(frame, Size(2, 2), ImageHandler.Orientation.DEGREES_0)!!
        assertEquals(listOf(16), image.tensorBuffer.floatArray.map { Math.round(it * 255) }.distinct())
    }
}
