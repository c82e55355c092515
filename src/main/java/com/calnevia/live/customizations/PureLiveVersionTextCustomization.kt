/*
 * Holds the version label's text color: white by default, at alpha 100 of 255, so partly
 * transparent.
 */
package com.calnevia.live.customizations

import android.graphics.Color

data class PureLiveVersionTextCustomization(
    val textColor: Int = Color.argb(100, 255, 255, 255)
)
