/*
 * Sets the face frame's shape, corner radius and stroke, with one stroke color while the face is
 * outside the frame and another while it is inside.
 */
package com.calnevia.live.customizations

import android.graphics.Color

data class PureLiveFaceFrameCustomization(

    val geometryType: GeometryType = GeometryType.OVAL,

    val cornerRadius: Float = 8f,

    val strokeWidth: Float = 5f,

    val strokeColorFaceOutOfFrame: Int = Color.RED,

    var strokeColorFaceInFrame: Int = Color.GREEN
) {
    enum class GeometryType {
        OVAL,
        RECTANGLE
    }
}
