/*
 * Runs one face-authentication attempt inside a dialog and reports the outcome through the
 * FingerprintAuth object the plugin hands it before showing. onCreate prepares a helper builder
 * holding the face manager. onCreateView inflates the layout, wires the Retry and Cancel buttons
 * and finishes the FaceIDUiHelper with the icon view, the status view and this fragment as its
 * callback. onResume starts scanning and onPause stops it. The helper calls back into
 * onAuthenticated, which forwards success and closes the dialog, or into onError, which only
 * re-enables Retry.
 */
package com.veldetra.plugin.android.faceidauth;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.veldetra.plugin.android.fingerprintauth.FingerprintAuth;
import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;
import com.garvinor.smartservices.R;

/**
 * Needs Android 10 (API 29); the plugin checks the SDK level before it ever creates this dialog.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class FaceAuthenticationDialogFragment extends DialogFragment
    implements FaceIDUiHelper.Callback {

    private static final String TAG = "FaceAuthDialogFragment";
    /**
     * Enumeration to indicate which authentication method the user is trying to authenticate with.
     */
    public enum Stage {
        /**
         * The only stage, so the switch in updateStage and the check in onResume always take this
         * branch.
         */
        FACEID,
    }
    /**
     * Matched in onActivityResult to pick out the device-credential result from any other activity
     * result delivered to this fragment.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 898;

    private View mFaceIDContent;

    private Button mCancelButton;
    private Button mRetry;
    /**
     * Only assigned here, so onResume starts the scanner on every resume.
     */
    private Stage mStage = Stage.FACEID;

    /**
     * Created in onCreateView, so onPause, onResume and the Retry listener depend on the view
     * having been built first.
     */
    private FaceIDUiHelper mFaceIDUiHelper;
    /**
     * Built in onCreate holding only the face manager; onCreateView supplies the views, callback
     * and package name to finish it.
     */
    FaceIDUiHelper.FaceIDUiHelperBuilder mFaceIDUiHelperBuilder;
    /**
     * The plugin sets this before the dialog is shown; both success paths call it, while
     * cancellation goes through a static method instead.
     */
    private FingerprintAuth mFingerPrintAuth;
    /**
     * Creates a new instance of {@link FaceAuthenticationDialogFragment}.
     */
    public FaceAuthenticationDialogFragment() {

    }


    /**
     * Puts the cancel label and the face content into their visible state; it runs at the end of
     * onCreateView, after both views have been looked up.
     */
    private void updateStage() {
        int id = getResources().getIdentifier("cancel", "string",
                getActivity().getPackageName());
        switch (mStage) {
            case FACEID:
                mCancelButton.setText("cancel");
                mFaceIDContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    public FingerprintAuth getmFingerPrintAuth() {
        return mFingerPrintAuth;
    }

    /**
     * RESULT_OK counts as success without a face scan (false is passed), any other result code is
     * reported as a cancel, and both paths close the dialog; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            Activity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                mFingerPrintAuth.onAuthenticated(false /* withFingerprint */);
            } else {
                // The user canceled or didn't complete the lock screen.
                FingerprintAuth.onCancelled();
            }
            // The state-loss variant avoids an exception when the result arrives after the
            // activity has saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAuthenticated() {
        // Callback from FaceIDUiHelper. Let the activity know that authentication
        // succeeded.
        mFingerPrintAuth.onAuthenticated(true /* withFingerprint */);
        // Reached only after the helper's success delay, so the success icon and text are visible
        // before the dialog closes.
        dismissAllowingStateLoss();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Uses the static cancel entry point, so a cancel is reported even if no FingerprintAuth
        // instance was set.
        FingerprintAuth.onCancelled();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment object, and with it the helper builder, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog);

        FaceManager faceManager = HwFaceManagerFactory.getFaceManager(getContext());
        mFaceIDUiHelperBuilder = new FaceIDUiHelper.FaceIDUiHelperBuilder(getContext()).faceManager(faceManager);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String dialogMessage = bundle.getString("dialogMessage");
        // Resources are looked up by name at runtime with getIdentifier, which returns 0 when a
        // name is missing, so the app must define these strings, ids and layouts under exactly
        // these names.
        int id = getResources().getIdentifier("faceID_auth_dialog_title", "string",
                "com.garvinor.smartservices");
        getDialog().setTitle(id);

        View v = inflater.inflate(getResources().getIdentifier("fingerprint_dialog_container", "layout",
                "com.garvinor.smartservices"), container, false);

        int hintId=getResources().getIdentifier("faceID_hint", "string", "com.garvinor.smartservices");
        TextView faceDescription= (TextView) v.findViewById(getResources().getIdentifier("fingerprint_description", "id",
                "com.garvinor.smartservices"));
        faceDescription.setText(getString(hintId).toString());

        int cancelButtonId=getResources().getIdentifier("cancel_button", "id", "com.garvinor.smartservices");

        mRetry= (Button) v.findViewById(getResources().getIdentifier("retry_button", "id",
                "com.garvinor.smartservices"));
        // Shown but disabled until onError enables it, so Retry can only be pressed after a failed
        // or errored attempt.
        mRetry.setVisibility(View.VISIBLE);
        mRetry.setText("Retry");
        mRetry.setEnabled(false);
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new scan and disables the button again until the next error.
                mFaceIDUiHelper.startListening();
                mRetry.setEnabled(false);
            }
        });

        mCancelButton = (Button) v.findViewById(cancelButtonId);
        // Reports the cancel and closes at once; removing the fragment takes it through onPause,
        // which stops the scan.
        mCancelButton.setOnClickListener((view)->{
            FingerprintAuth.onCancelled();
            dismissAllowingStateLoss();
        });

        mFaceIDContent = v.findViewById(getResources().getIdentifier("fingerprint_container", "id",
                "com.garvinor.smartservices"));

        int iconId=getResources().getIdentifier("fingerprint_icon", "id", "com.garvinor.smartservices");
        int statusId= getResources().getIdentifier("fingerprint_status", "id", "com.garvinor.smartservices");

        TextView status= (TextView) v.findViewById(statusId);
        status.setText(R.string.recognizing_face);
        // The status view doubles as the helper's error text view, so every helper message
        // replaces the initial recognizing text.
        mFaceIDUiHelper = mFaceIDUiHelperBuilder
                .build((ImageView) v.findViewById(iconId), (TextView) v.findViewById(statusId), this, "com.garvinor.smartservices");

        updateStage();
        return v;
    }

    @Override
    public void onError() {
        // Errors leave the dialog open; the user chooses between Retry and Cancel.
        mRetry.setEnabled(true);
    }
    @Override
    public void onPause() {
        super.onPause();
        // stopListening sets the self-cancel flag, so the error callback that the cancellation
        // produces shows nothing and does not enable Retry.
        mFaceIDUiHelper.stopListening();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mStage == Stage.FACEID) {
            // This is also where the first scan starts when the dialog appears, since onCreateView
            // does not start one.
            mFaceIDUiHelper.startListening();
        }
    }
    public void setmFingerPrintAuth(FingerprintAuth mFingerPrintAuth) {
        this.mFingerPrintAuth = mFingerPrintAuth;
    }
}
