/*
 * Checks sizes and buffer kind, then hands the byte copying to ImageUtils, and turns a false
 * result into a RuntimeException through checkRun. copyPlaneTo writes an array into a camera
 * Plane. extractTo reads a cropped rectangle out of a Plane, shrunk by a power of two.
 * putPairsSwapped writes swapped byte pairs and moves the buffer's position past them.
 * sampleNV12To downsamples an NV12 frame. Size problems raise IllegalArgumentException from
 * require before any byte is written.
 */
@file:JvmName("ImageUtilsKt")

package com.calnevia.live.media

import android.graphics.Rect
import android.media.Image.Plane

import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Inline, so the lambda runs in place and its result is checked at once.
 */
private inline fun checkRun(callback: () -> Boolean) {
    if (!callback()) {
        throw RuntimeException("JNI error")
    }
}

internal fun ByteArray.copyPlaneTo(
    offset: Int,
    rowStride: Int,
    pixelStride: Int,
    target: Plane,
    width: Int,
    height: Int
) {
    // The last byte read is at offset + (height-1)*rowStride + (width-1)*pixelStride. For example,
    // width 4, height 2, rowStride 8, pixelStride 2 and offset 0 need 8+6+1 = 15 bytes.
    require(
        size >=
        offset + (height - 1) * rowStride + (width - 1) * pixelStride + 1
    ) { "Invalid source array size" }

    require(target.buffer.isDirect) { "Non-direct target buffer" }

    checkRun {
        ImageUtils.copyPlane(
            this,
            offset,
            rowStride,
            pixelStride,
            target.buffer,
            target.rowStride,
            target.pixelStride,
            width,
            height
        )
    }
}

internal fun Plane.extractTo(
    target: ByteArray,
    offset: Int,
    stride: Int,
    shift: Int,
    crop: Rect
) {
    require(buffer.isDirect) { "Non-direct source buffer" }
    // A crop of 8x4 with shift 1 gives 4x2 = 8 pixels. With stride 2 and offset 0 that needs
    // (8-1)*2+1 = 15 bytes.
    require(
        target.size >= offset +
                ((crop.width() shr shift) * (crop.height() shr shift) - 1) * stride + 1
    ) { "Invalid target array size" }

    checkRun {
        ImageUtils.extractPlaneCropped(
            buffer,
            rowStride,
            pixelStride,
            crop.left,
            crop.top,
            crop.right,
            crop.bottom,
            target,
            offset,
            stride,
            shift
        )
    }
}

internal fun ByteBuffer.putPairsSwapped(
    array: ByteArray,
    offset: Int,
    count: Int
) {
    require(array.size >= offset + 2 * count) { "Invalid source array size" }
    require(isDirect) { "Non-direct target buffer" }
    // The current position is used as the absolute start index. For example, position 10 with
    // count 3 writes bytes 10 to 15 and leaves the position at 16.
    val position = position()
    require(capacity() >= position + 2 * count) { "Invalid target buffer size" }

    checkRun {
        ImageUtils.putPairsSwapped(
            this,
            position,
            array,
            offset,
            count
        )
    }

    (this as Buffer).position(position + 2 * count)
}

internal fun ByteArray.sampleNV12To(
    target: ByteArray,
    width: Int,
    height: Int,
    sample: Int
) {
    require(size >= width * height * 3 / 2) { "Invalid source array size" }

    // For example, 640x480 with sample 1 needs 320*240*3/2 = 115200 bytes.
    require(target.size >= (width shr sample) * (height shr sample) * 3 / 2) { "Invalid target array size" }

    checkRun { ImageUtils.sampleNV12(target, this, width, height, sample) }
}
