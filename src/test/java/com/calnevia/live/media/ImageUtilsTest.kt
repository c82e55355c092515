package com.calnevia.live.media

import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Test

/** The frame byte copies that stand in for the native library. */
class ImageUtilsTest {
    @Test
    fun nv12IsSampledPlaneByPlaneAndPairsAreSwapped() {
        // A 4x4 NV12 frame: Y values 0..15, then two rows of UV pairs (u, v) = (100+i, 200+i).
        val frame = ByteArray(24) { if (it < 16) it.toByte() else (if (it % 2 == 0) 100 + it else 200 + it).toByte() }
        val half = ByteArray(6)
        frame.sampleNV12To(half, 4, 4, 1)
        assertArrayEquals(byteArrayOf(0, 2, 8, 10, 116, (217).toByte()), half)

        val buffer = ByteBuffer.allocateDirect(6).apply { position(2) }
        buffer.putPairsSwapped(byteArrayOf(1, 2, 3, 4), 0, 2)
        assertArrayEquals(byteArrayOf(0, 0, 2, 1, 4, 3), ByteArray(6).also { buffer.rewind(); buffer.get(it) })
    }
}
