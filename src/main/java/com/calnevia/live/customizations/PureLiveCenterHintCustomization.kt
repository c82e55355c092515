/*
 * Holds styling for the center hint text; every field defaults to null, and textStyle must be a
 * style resource ID, as @StyleRes marks.
 */
package com.calnevia.live.customizations

import android.graphics.Typeface
import androidx.annotation.StyleRes

data class PureLiveCenterHintCustomization(
    val textSize: Float? = null,
    val typeface: Typeface? = null,
    val textColor: Int? = null,
    val letterSpacing: Float? = null,
    val verticalAlignPosition: Int? = null,
    @StyleRes val textStyle: Int? = null,
)
