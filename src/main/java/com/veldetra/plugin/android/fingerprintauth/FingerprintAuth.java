package com.veldetra.plugin.android.fingerprintauth;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the end of a biometric dialog to the page's pending call: success with
 * {"withFingerprint": true} after a scan (false after the device credentials), or the error
 * "Cancelled".
 */
public class FingerprintAuth {

    public static CallbackContext mCallbackContext;

    public FingerprintAuth(CallbackContext callbackContext) {
        mCallbackContext = callbackContext;
    }

    public void onAuthenticated(boolean withFingerprint) {
        try {
            JSONObject result = new JSONObject();
            result.put("withFingerprint", withFingerprint);
            mCallbackContext.success(result);
        } catch (JSONException e) {
            mCallbackContext.error(e.getMessage());
        }
    }

    public static void onCancelled() {
        mCallbackContext.error("Cancelled");
    }
}
