package com.calnevia.live.media

import java.nio.ByteBuffer

/**
 * Plain byte copies between camera planes and arrays (in place of the absent native library
 * "purelivesdk"). Positions in the buffers are absolute; the buffers' own positions stay.
 */
internal object ImageUtils {
    /**
     * Copies pixel data from a byte array into a ByteBuffer plane.
     * @return false if copying failed
     */
    fun copyPlane(
        from: ByteArray,
        fromOffset: Int,
        fromRowStride: Int,
        fromPixelStride: Int,
        to: ByteBuffer,
        toRowStride: Int,
        toPixelStride: Int,
        width: Int,
        height: Int
    ): Boolean {
        for (y in 0 until height) {
            for (x in 0 until width) {
                to.put(y * toRowStride + x * toPixelStride, from[fromOffset + y * fromRowStride + x * fromPixelStride])
            }
        }
        return true
    }

    /**
     * Copies a cropped rectangle of a pixel plane into a byte array,
     * reduced by a specified power of 2.
     * @return false if copying failed
     */
    fun extractPlaneCropped(
        from: ByteBuffer,
        fromRowStride: Int,
        fromPixelStride: Int,
        fromLeft: Int,
        fromTop: Int,
        fromRight: Int,
        fromBottom: Int,
        to: ByteArray,
        toOffset: Int,
        toPixelStride: Int,
        toShift: Int
    ): Boolean {
        val width = (fromRight - fromLeft) shr toShift
        val height = (fromBottom - fromTop) shr toShift
        for (y in 0 until height) {
            for (x in 0 until width) {
                to[toOffset + (y * width + x) * toPixelStride] =
                    from.get(((fromTop shr toShift) + y) * fromRowStride + ((fromLeft shr toShift) + x) * fromPixelStride)
            }
        }
        return true
    }

    /**
     * Takes every 2^sample-th pixel of an NV12 frame (Y plane, then interleaved UV pairs).
     * @return false if sampling failed
     */
    fun sampleNV12(
        to: ByteArray,
        from: ByteArray,
        width: Int,
        height: Int,
        sample: Int
    ): Boolean {
        val toWidth = width shr sample
        val toHeight = height shr sample
        for (y in 0 until toHeight) {
            for (x in 0 until toWidth) {
                to[y * toWidth + x] = from[(y shl sample) * width + (x shl sample)]
            }
        }
        for (y in 0 until toHeight / 2) {
            for (pair in 0 until toWidth / 2) {
                val source = width * height + (y shl sample) * width + 2 * (pair shl sample)
                val target = toWidth * toHeight + y * toWidth + 2 * pair
                to[target] = from[source]
                to[target + 1] = from[source + 1]
            }
        }
        return true
    }

    /**
     * Puts count byte pairs with the two bytes of each pair swapped (UV to VU).
     * @return false if copying failed
     */
    fun putPairsSwapped(
        to: ByteBuffer,
        position: Int,
        from: ByteArray,
        offset: Int,
        count: Int
    ): Boolean {
        for (i in 0 until count) {
            to.put(position + 2 * i, from[offset + 2 * i + 1])
            to.put(position + 2 * i + 1, from[offset + 2 * i])
        }
        return true
    }
}
