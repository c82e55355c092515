package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * States of a liveness check and of the best face result. Parcelled by ordinal, so the order stays.
 */
@Keep
public enum ProcessStatus {
    PENDING,
    INPROGRESS,
    PROCESSING,
    PASSED,
    FAILED,
    TIMEOUT,
    STOPPED
}
