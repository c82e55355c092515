/*
 * One configured step in a liveness sequence: which check to run, how many seconds it may take and
 * how many times it must be completed. The timeout defaults to 10 seconds when the two-argument
 * constructor is used. Both counts are bytes, so they are limited to 127.
 */
package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

@Keep
public class LivenessCheckProcess {
    private LivenessCheck code;
    /**
     * Default used by the two-argument constructor; it is returned as stored, with no range check.
     */
    private byte timeoutSec = 10;
    private byte checkCycles = 1;

    public LivenessCheckProcess(LivenessCheck code, byte checkCycles) {
        this.code = code;
        this.checkCycles = checkCycles;
    }

    public LivenessCheckProcess(LivenessCheck code, byte timeoutSec, byte checkCycles) {
        this.code = code;
        this.timeoutSec = timeoutSec;
        this.checkCycles = checkCycles;
    }

    /**
     * A zero or negative cycle count reads as 1. For example, (byte) 200 is stored as -56 and
     * therefore reads as 1.
     */
    public byte getCheckCycles() {
        return checkCycles <= 0 ? (byte) 1 : checkCycles;
    }


    public LivenessCheck getCode() {
        return code;
    }

    /**
     * Get single liveness check completion timeout in seconds
     *
     * @return timeout time in seconds
     */
    public byte getTimeoutSec() {
        return timeoutSec;
    }

}
