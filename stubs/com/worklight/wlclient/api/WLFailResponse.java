// Stand-in for IBM MobileFirst's client failure response (com.worklight.wlclient.api), which no registry serves.
package com.worklight.wlclient.api;

/** A request that failed: an HTTP error status (with its body) or no answer at all (status 0). */
public class WLFailResponse extends WLResponse {
    private final String errorMsg;

    public WLFailResponse(int status, String responseText, String errorMsg) {
        super(status, responseText);
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "WLFailResponse [status=" + getStatus() + ", errorMsg=" + errorMsg + "]";
    }
}
