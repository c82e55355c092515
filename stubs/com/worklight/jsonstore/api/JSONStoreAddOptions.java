// Stand-in for IBM MobileFirst JSONStore's add options, which no registry serves.
package com.worklight.jsonstore.api;

/** Options for adding documents: whether they are marked dirty (not yet pushed to a server). */
public class JSONStoreAddOptions {
    private boolean markDirty = true;

    public void setMarkDirty(boolean markDirty) {
        this.markDirty = markDirty;
    }

    boolean isMarkDirty() {
        return markDirty;
    }
}
