// Stand-in for Huawei WearEngine (com.huawei.wearengine.WearEngineException), which no registry serves.
package com.huawei.wearengine;

/** A WearEngine call that failed, with its code (7 permission not granted, 16 device not connected). */
public class WearEngineException extends Exception {
    private final int errorCode;

    public WearEngineException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
