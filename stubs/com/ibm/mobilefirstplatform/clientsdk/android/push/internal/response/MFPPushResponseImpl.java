// Stand-in for the MobileFirst push SDK's MFPPushResponseImpl (ibmmobilefirstplatformfoundationpush), which no registry serves.
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response;

import org.json.JSONObject;

/** Holds what a push service request answered. */
public class MFPPushResponseImpl implements MFPPushResponse {
    private int status;
    private String text;
    private JSONObject json;
    private String errorMessage;

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setResponseText(String text) {
        this.text = text;
    }

    @Override
    public void setResponseJSON(JSONObject json) {
        this.json = json;
    }

    @Override
    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
