// Stand-in for the MobileFirst push SDK's MFPPushMessage (ibmmobilefirstplatformfoundationpush), which no registry serves.
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal;

/** A push message as the push SDK hands it to the app. */
public interface MFPPushMessage {
    String getAlert();

    String getId();
}
