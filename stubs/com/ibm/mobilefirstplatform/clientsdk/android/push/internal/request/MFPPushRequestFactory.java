// Stand-in for the MobileFirst push SDK's MFPPushRequestFactory (ibmmobilefirstplatformfoundationpush), which no registry serves.
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal.request;

import android.content.Context;

/** Makes the push service requests: they go through the MobileFirst client (MFPFoundationRequest). */
public class MFPPushRequestFactory {
    public static MFPPushRequest getInstance(Context context, String url, String method, int timeout) {
        return MFPFoundationRequest.newInstance(context, url, method, timeout);
    }
}
