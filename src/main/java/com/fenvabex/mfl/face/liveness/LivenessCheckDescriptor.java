package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

/**
 * Describes a liveness check: its code, what it does and the instruction shown to the user.
 */
@Keep
public class LivenessCheckDescriptor {
    private final LivenessCheck code;
    private final String description;
    private final String message;

    public LivenessCheckDescriptor(LivenessCheck code, String description, String message) {
        this.code = code;
        this.description = description;
        this.message = message;
    }

    public LivenessCheck getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }
}
