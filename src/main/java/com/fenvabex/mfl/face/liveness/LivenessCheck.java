/*
 * Enumerates the liveness actions a user can be asked to do, each with a fixed integer code.
 * getValue returns that code, which is set explicitly per constant, so reordering the constants
 * does not change it.
 */
package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

@Keep
public enum LivenessCheck {
    ZOOM_OUT(500),
    ZOOM_IN(501),
    SMILE(401),
    RAISE_HEAD_UP(302),
    LOWER_HEAD_DOWN(303),
    CLOSE_EYES_AND_OPEN(100),
    TURN_HEAD_TO_LEFT(300),
    TURN_HEAD_TO_RIGHT(301);

    private final int value;

    LivenessCheck(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
