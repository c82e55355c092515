// Stand-in for IBM MobileFirst's hybrid init result (com.worklight.androidgap.api), which no registry serves.
package com.worklight.androidgap.api;

/** The outcome of WL.initializeWebFramework. */
public class WLInitWebFrameworkResult {
    public static final int SUCCESS = 0;

    private final int statusCode;
    private final String message;

    public WLInitWebFrameworkResult(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
