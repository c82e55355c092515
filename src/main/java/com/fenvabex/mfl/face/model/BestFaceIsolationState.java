package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * State of the best face isolation step, as the client application reads it from a Feedback.
 */
@Keep
public class BestFaceIsolationState {
    public ProcessStatus status;
    public byte timeoutSec;
    public float elapsedSec;
}
