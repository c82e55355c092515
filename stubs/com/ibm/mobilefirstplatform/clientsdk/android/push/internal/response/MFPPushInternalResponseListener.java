// Stand-in for the MobileFirst push SDK's MFPPushInternalResponseListener (ibmmobilefirstplatformfoundationpush), which no registry serves.
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response;

import org.json.JSONObject;

/** Gets the answer of one push service request. */
public interface MFPPushInternalResponseListener {
    void onSuccess(MFPPushResponse response);

    void onFailure(MFPPushResponse response, Throwable t, JSONObject extendedInfo);
}
