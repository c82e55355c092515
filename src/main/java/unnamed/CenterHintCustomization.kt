package unnamed

import android.graphics.Typeface

/**
 * Every field is optional; null keeps the screen's own look. textStyle is a style resource id.
 */
data class CenterHintCustomization(
    val textSize: Float? = null,
    val typeface: Typeface? = null,
    val textColor: Int? = null,
    val letterSpacing: Float? = null,
    val verticalAlignPosition: Int? = null,
    val textStyle: Int? = null,
)
