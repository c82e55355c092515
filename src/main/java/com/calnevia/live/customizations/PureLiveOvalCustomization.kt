/*
 * Sets the oval outline's stroke width and its colors for a face outside and inside.
 */
package com.calnevia.live.customizations

import android.graphics.Color

data class PureLiveOvalCustomization(

    val strokeWidth: Float = 10f,

    val strokeColorFaceOutOfFrame: Int = Color.RED,

    var strokeColorFaceInFrame: Int = Color.GREEN
)
