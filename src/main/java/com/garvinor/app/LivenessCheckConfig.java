/*
 * Holds one liveness check's settings for a selection list. The descriptor is fixed when the
 * object is built. Cycle count (default 1), timeout (default 10) and the selected flag (default
 * false) can be changed through setters, with no range checks on the byte values.
 */
package com.garvinor.app;

import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;

public class LivenessCheckConfig {
    private LivenessCheckDescriptor livenessCheckDescriptor;
    private byte cycle = 1;
    private byte timeout = 10;
    private boolean isSelected;

    public LivenessCheckConfig(LivenessCheckDescriptor descriptor) {
        livenessCheckDescriptor = descriptor;
    }

    public LivenessCheckDescriptor getLivenessCheckDescriptor() {
        return livenessCheckDescriptor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public byte getCycle() {
        return cycle;
    }

    public void setCycle(byte cycle) {
        this.cycle = cycle;
    }

    public byte getTimeout() {
        return timeout;
    }

    public void setTimeout(byte timeout) {
        this.timeout = timeout;
    }
}
