// Stand-in for the MobileFirst push SDK's MFPPushRequest (ibmmobilefirstplatformfoundationpush), which no registry serves.
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal.request;

import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response.MFPPushInternalResponseListener;

import org.json.JSONObject;

/** One REST request to the push service. */
public interface MFPPushRequest {
    void addHeader(String header, String value);

    void execute();

    void setJSONRequestBody(JSONObject message);

    void setResponseListener(MFPPushInternalResponseListener responseListener);
}
