package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * Describes a FeedbackMessage with the text shown to the user; SDK.getAvailableFeedbackMessages()
 * lists one for each message.
 */
@Keep
public class FeedbackMessageDescriptor {
    private final FeedbackMessage code;
    private final String message;

    public FeedbackMessageDescriptor(FeedbackMessage code, String message) {
        this.code = code;
        this.message = message;
    }

    public FeedbackMessage getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static FeedbackMessageDescriptor[] getFeedbackMessageDescriptor() {
        return new FeedbackMessageDescriptor[] {
                new FeedbackMessageDescriptor(FeedbackMessage.OK, "OK"),
                new FeedbackMessageDescriptor(FeedbackMessage.INVALID_CONFIGURATION, "Invalid configuration"),
                new FeedbackMessageDescriptor(FeedbackMessage.INVALID_LICENSE, "Invalid license"),
                new FeedbackMessageDescriptor(FeedbackMessage.INCOMPATIBLE_HARDWARE, "This device is not supported"),
                new FeedbackMessageDescriptor(FeedbackMessage.CAMERA_ACCESS_DENIED, "Camera access denied"),
                new FeedbackMessageDescriptor(FeedbackMessage.ACTION_STOPPED, "Face capture stopped"),
                new FeedbackMessageDescriptor(FeedbackMessage.ACTION_NOT_DETECTED, "Action not detected"),
                new FeedbackMessageDescriptor(FeedbackMessage.PARTIAL_FACE_DETECTED, "Keep your whole face inside the frame"),
                new FeedbackMessageDescriptor(FeedbackMessage.SPOOFING_DETECTED, "Liveness check failed"),
                new FeedbackMessageDescriptor(FeedbackMessage.SERVER_FAILURE, "Server failure")
        };
    }
}
