// Stand-in for the MobileFirst push SDK's MFPPushResponse (ibmmobilefirstplatformfoundationpush), which no registry serves.
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response;

import org.json.JSONObject;

/** The answer of a push service request. */
public interface MFPPushResponse {
    void setStatus(int status);

    void setResponseText(String text);

    void setResponseJSON(JSONObject json);

    void setErrorMessage(String message);

    int getStatus();

    String getErrorMessage();
}
