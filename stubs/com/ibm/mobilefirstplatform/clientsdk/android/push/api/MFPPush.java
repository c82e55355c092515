// Stand-in for the MobileFirst push SDK's MFPPush (ibmmobilefirstplatformfoundationpush), which no registry serves.
package com.ibm.mobilefirstplatform.clientsdk.android.push.api;

import android.content.Context;
import android.provider.Settings;

import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.MFPPushInvoker;
import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response.MFPPushInternalResponseListener;
import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response.MFPPushResponse;
import com.worklight.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's push client. sendToken registers this device's FCM token with the MobileFirst push
 * service (POST imfpush/v1/apps/&lt;package&gt;/devices on the server that WLClient names); the
 * service keeps one registration per device, so a refreshed token is registered the same way.
 */
public class MFPPush {
    private static final MFPPush INSTANCE = new MFPPush();
    private static final Logger logger = Logger.getInstance(MFPPush.class.getName());
    private static final int TIMEOUT_SECONDS = 30;

    public static MFPPush getInstance() {
        return INSTANCE;
    }

    public void sendToken(Context context, String token, boolean isRefreshToken) {
        try {
            JSONObject device = new JSONObject();
            device.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            device.put("token", token);
            device.put("platform", "G");
            MFPPushInvoker invoker = MFPPushInvoker.newInstance(context,
                    "imfpush/v1/apps/" + context.getPackageName() + "/devices", "POST", TIMEOUT_SECONDS);
            invoker.prepareRequest();
            invoker.setJSONRequestBody(device);
            invoker.setResponseListener(new MFPPushInternalResponseListener() {
                @Override
                public void onSuccess(MFPPushResponse response) {
                    logger.info("MFPPush: token registered (" + response.getStatus() + ")");
                }

                @Override
                public void onFailure(MFPPushResponse response, Throwable t, JSONObject extendedInfo) {
                    logger.error("MFPPush: token not registered: " + response.getErrorMessage());
                }
            });
            invoker.execute();
        } catch (JSONException e) {
            logger.error("MFPPush: " + e);
        }
    }
}
