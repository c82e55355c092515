package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * Messages the SDK reports to the client application: the initialisation status, and the warnings
 * of a face capture run. getValue() is the code written into the image metadata.
 */
@Keep
public enum FeedbackMessage {
    OK(0),
    INVALID_CONFIGURATION(1),
    INVALID_LICENSE(2),
    INCOMPATIBLE_HARDWARE(3),
    CAMERA_ACCESS_DENIED(4),
    ACTION_STOPPED(5),
    ACTION_NOT_DETECTED(6),
    PARTIAL_FACE_DETECTED(7),
    SPOOFING_DETECTED(8),
    SERVER_FAILURE(9);

    private final int value;

    FeedbackMessage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
