/*
 * Cordova plugin that serves three actions: is3DFaceAvailable, FaceAuth and setLocale. execute
 * stores the callback context in a static field, and the availability check and the dialog
 * launcher both read it from there, so each answer goes to the most recent call. Below API 29
 * every action is answered with an error before dispatch. initialize obtains the face manager that
 * the availability check queries. FaceAuth shows FaceAuthenticationDialogFragment on the UI thread
 * and gets its answer later, through a FingerprintAuth built from the stored callback context.
 */
package com.veldetra.plugin.android.faceidauth;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;

import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

import com.veldetra.plugin.android.fingerprintauth.FingerprintAuth;

import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class FaceIDAuth extends CordovaPlugin
    implements FaceIDUiHelper.Callback {

    private static final String TAG = "FaceIDAuth";
    /**
     * The dialog created by the latest showFaceIDDialog call; each call replaces it.
     */
    FaceAuthenticationDialogFragment mFragment;

    @Override
    public void onAuthenticated() {

    }

    private static final String DIALOG_FRAGMENT_TAG = "FaceAuthDialog";


    private FaceManager mFaceManager;

    @Override
    public void onError() {

    }

    public static String packageName;
    /**
     * Replaced by the first argument of setLocale.
     */
    private String mLangCode = "en_US";
    /**
     * Reads the language code from args[0], lowercases it and applies it to the activity's
     * resources, so for example "AR" becomes locale "ar" for later resource lookups. It always
     * returns true.
     */
    private boolean SetLanguage(JSONArray args) throws JSONException {
        mLangCode = args.getString(0);

        Resources resources = cordova.getActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(mLangCode.toLowerCase());
        resources.updateConfiguration(configuration, metrics);
        return true;
    }



    /**
     * Static, so it is shared by every instance and overwritten by every execute call.
     */
    public static CallbackContext mCallbackContext;
    public static PluginResult mPluginResult;

    public FaceIDAuth() {

    }
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        // Sends an error immediately and returns true, so Cordova treats the action as handled.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            mPluginResult = new PluginResult(PluginResult.Status.ERROR);
            mCallbackContext.error("minimum SDK version 29 required");
            mCallbackContext.sendPluginResult(mPluginResult);

            return true;
        }
        switch (action) {
            case "is3DFaceAvailable" :
                // Answers synchronously through the stored callback context.
                return isFaceIDAuthAvailable();
            case "FaceAuth" :
                // The text travels to the dialog as its dialogMessage argument.
                showFaceIDDialog("3DFaceIDAuthintication");
                break;
            case "setLocale":
                return SetLanguage(args);
            default:
                // Returning false tells Cordova the action is unknown.
                return false;
        }
        // FaceAuth answers later, through the FingerprintAuth handed to the dialog.
        return true;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        packageName = cordova.getActivity().getApplicationContext().getPackageName();
        // Starts at NO_RESULT; each action replaces it before it is sent.
        mPluginResult = new PluginResult(PluginResult.Status.NO_RESULT);

        Context mContext = cordova.getActivity().getApplicationContext();
        FaceManager faceManager = HwFaceManagerFactory.getFaceManager(mContext);

        mFaceManager = faceManager;
    }
    public boolean isFaceIDAuthAvailable() {
        // Needs both face hardware and at least one enrolled face; otherwise the caller gets an
        // error.
        if ((mFaceManager.isHardwareDetected() && mFaceManager.hasEnrolledTemplates())) {
            mPluginResult = new PluginResult(PluginResult.Status.OK);
            mCallbackContext.success("YES");

        } else {
            mPluginResult = new PluginResult(PluginResult.Status.ERROR);
            mCallbackContext.error("3D Face ID is not avilabile ");

        }
        mCallbackContext.sendPluginResult(mPluginResult);
        return true;

    }

    public void showFaceIDDialog(String message) {
        // Fragment transactions must run on the UI thread, and Cordova calls execute on a
        // different thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.Q)
            @Override
            public void run() {
                mFragment = new FaceAuthenticationDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("dialogMessage", message);
                mFragment.setArguments(bundle);
                // Wraps the current callback context, so the dialog's success is reported to this
                // FaceAuth call.
                mFragment.setmFingerPrintAuth(new FingerprintAuth(mCallbackContext));
                // Back presses and outside taps cannot close the dialog; only Cancel, a credential
                // result or success closes it.
                mFragment.setCancelable(false);
                try{
                    mFragment.show(cordova.getActivity().getFragmentManager(), DIALOG_FRAGMENT_TAG);
                } catch (IllegalStateException ex){
                    mCallbackContext.error("Face authentication dialog could not be shown");
                }
            }
        });
    }
}
