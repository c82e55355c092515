package com.calnevia.live.media

import java.nio.ByteBuffer

internal object ImageUtils {
    /**
     * Copies pixel data from a byte array into a ByteBuffer plane.
     * @return false if copying failed
     */
    external fun copyPlane(
        from: ByteArray,
        fromOffset: Int,
        fromRowStride: Int,
        fromPixelStride: Int,
        to: ByteBuffer,
        toRowStride: Int,
        toPixelStride: Int,
        width: Int,
        height: Int
    ): Boolean

    /**
     * Copies a cropped rectangle of a pixel plane into a byte array,
     * reduced by a specified power of 2.
     * @return false if copying failed
     */
    external fun extractPlaneCropped(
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
    ): Boolean

    /**
     * @return false if sampling failed
     */
    external fun sampleNV12(
        to: ByteArray,
        from: ByteArray,
        width: Int,
        height: Int,
        sample: Int
    ): Boolean

    /**
     * @return false if copying failed
     */
    external fun putPairsSwapped(
        to: ByteBuffer,
        position: Int,
        from: ByteArray,
        offset: Int,
        count: Int
    ): Boolean

    init {
        System.loadLibrary("purelivesdk")
    }
}
