package com.fenvabex.mfl.face;

import androidx.annotation.Keep;

/**
 * Shape of the face frame on the liveness screen.
 */
@Keep
public enum FrameStyle {
    OVAL,
    RECTANGLE
}
