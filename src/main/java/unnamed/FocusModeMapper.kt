package unnamed

import android.hardware.Camera

/**
 * Any string other than these seven constants yields null.
 */
fun String.parseFocusMode(): FocusMode? = when (this) {
    Camera.Parameters.FOCUS_MODE_FIXED -> FocusMode.Fixed
    Camera.Parameters.FOCUS_MODE_INFINITY -> FocusMode.Infinity
    Camera.Parameters.FOCUS_MODE_AUTO -> FocusMode.Auto
    Camera.Parameters.FOCUS_MODE_MACRO -> FocusMode.Macro
    Camera.Parameters.FOCUS_MODE_EDOF -> FocusMode.Edof
    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE -> FocusMode.ContinuousPicture
    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO -> FocusMode.ContinuousVideo
    else -> null
}

/**
 * This is the inverse of parseFocusMode. Because the when has no else branch, adding a FocusMode
 * value fails compilation until it is mapped.
 */
fun FocusMode.focusModeToString(): String = when (this) {
    FocusMode.Fixed -> Camera.Parameters.FOCUS_MODE_FIXED
    FocusMode.Infinity -> Camera.Parameters.FOCUS_MODE_INFINITY
    FocusMode.Auto -> Camera.Parameters.FOCUS_MODE_AUTO
    FocusMode.Macro -> Camera.Parameters.FOCUS_MODE_MACRO
    FocusMode.Edof -> Camera.Parameters.FOCUS_MODE_EDOF
    FocusMode.ContinuousPicture -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
    FocusMode.ContinuousVideo -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
}
