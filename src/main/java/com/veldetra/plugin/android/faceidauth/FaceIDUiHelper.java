/*
 * Receives authentication callbacks from the face manager and turns them into icon and text
 * changes on the dialog's views and into calls on its Callback. A builder supplies the face
 * manager, and build adds the views, the callback and the package used to resolve resources by
 * name. startListening begins authentication with a fresh CancellationSignal. stopListening
 * cancels it and sets mSelfCancelled so the resulting error is ignored. Success calls
 * onAuthenticated after 1300 ms, an error calls onError after 1600 ms, and a failed match calls
 * onError at once.
 */
package com.veldetra.plugin.android.faceidauth;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.huawei.facerecognition.FaceManager;
import com.garvinor.smartservices.R;

/**
 * Small helper class to manage FaceID scanner / error state.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class FaceIDUiHelper extends  FaceManager.AuthenticationCallback {

    /**
     * Implemented by the dialog: onAuthenticated closes it after success, and onError re-enables
     * its Retry button.
     */
    public interface Callback {
        void onAuthenticated();
        void onError();
    }

    /**
     * How long the error message stays up before onError is called.
     */
    static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * How long the success icon and text stay visible before onAuthenticated is called.
     */
    static final long SUCCESS_DELAY_MILLIS = 1300;

    private final Context mContext;
    private final FaceManager mFaceManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    /**
     * Package in which icons, colors and strings are resolved by name.
     */
    private String packageName;

    /**
     * True from stopListening until the next startListening, which mutes the error the
     * cancellation itself triggers.
     */
    boolean mSelfCancelled;


    /**
     * Constructor for {@link FaceIDUiHelper}. This method is expected to be called from
     * only the {@link FaceIDUiHelperBuilder} class.
     */
    private FaceIDUiHelper(Context context, FaceManager fm, ImageView icon, TextView errorTextView,
                               Callback callback, String packageName) {
        mFaceManager = fm;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
        mContext = context;
        this.packageName = packageName;
    }

    /**
     * Builder class for {@link FaceIDUiHelper} which holds its fields and takes other
     * arguments in the {@link #build} method.
     */
    public static class FaceIDUiHelperBuilder {
        private final Context mContext;
        private FaceManager mFaceManager;

        public FaceIDUiHelperBuilder(Context context) {
            mContext = context;
        }

        /**
         * Creates a {@link FaceIDUiHelper} with the arguments supplied to this builder and
         * arguments supplied here.
         */
        public FaceIDUiHelper build(
                ImageView icon, TextView errorTextView, Callback callback, String packageName) {
            return new FaceIDUiHelper(mContext, mFaceManager, icon, errorTextView, callback, packageName);
        }

        /**
         * build passes on whatever manager was set here, so this must be called before build.
         */
        public FaceIDUiHelperBuilder faceManager(FaceManager faceManager) {
            mFaceManager = faceManager;
            return this;
        }
    }

    /**
     * Scanning is possible only when hardware is present and at least one face is enrolled.
     */
    public boolean isFaceIDAuthAvailable() {
        return (mFaceManager.isHardwareDetected() && mFaceManager.hasEnrolledTemplates());
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!mSelfCancelled) {
            // Compares the text of the error: "face_error_lockout" shows the too-many-attempts
            // message, and any other error or a null string shows the generic failure.
            showError(errString != null && "face_error_lockout".contentEquals(errString) ? "Too many failed attempts please try again later":"Authintication Faild");
            // Posted on the icon view, so the callback runs on the UI thread after the delay.
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        showError("Authintication Faild");
        // Unlike an error, a failed match calls onError with no delay.
        mCallback.onError();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // showError sets the error icon and color and shows the raw help text. The matches below
        // then replace that text with a resource message, e.g. "face_acquired_too_close" becomes
        // face_to_close, and unmatched help falls back to the authenticating text while keeping
        // the error styling.
        showError(helpString);
        if ("face_acquired_not_detected".contentEquals(helpString)) {
            mErrorTextView.setText(R.string.face_not_detected);
            return;
        }
        if ("face_error_timeout".contentEquals(helpString)){
            mErrorTextView.setText(R.string.face_id_time_out);
            return;
        }
        if ("face_acquired_too_close".contentEquals(helpString)){
            mErrorTextView.setText(R.string.face_to_close);
            return;
        }
        mErrorTextView.setText(R.string.face_authinticating);
    }

    @Override
    public void onAuthenticationSucceeded(FaceManager.AuthenticationResult result) {
        // Drops any pending hint reset so it cannot overwrite the success message.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        int id=mContext.getResources().getIdentifier("ic_faceid_success", "drawable", packageName);
        mIcon.setImageResource(id);
        id=mContext.getResources().getIdentifier("kc_success_color", "color", packageName);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(id, null));
        id=mContext.getResources().getIdentifier("faceID_success", "string", packageName);
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(id));
        // Delays onAuthenticated so the success state is visible before the dialog closes.
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void startListening() {
        // Returns without starting anything when no face is usable, so no callbacks arrive.
        if (!isFaceIDAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        // Cleared before authenticate so that errors from the new attempt are shown.
        mSelfCancelled = false;
        mFaceManager.authenticate(null, mCancellationSignal, 0, this, null);
        int id=mContext.getResources().getIdentifier("ic_face_id", "drawable", mContext.getOpPackageName());
        mIcon.setImageResource(id);
    }
    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            // Cancelling produces an error callback, which the flag set above suppresses; clearing
            // the field makes a second stop a no-op.
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * Restores the hint color, hint text and neutral icon after an error.
     */
    Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            int id=mContext.getResources().getIdentifier("kc_hint_color", "color", packageName);
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(id, null));
            id=mContext.getResources().getIdentifier("faceID_hint", "string", packageName);
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(id));

            id=mContext.getResources().getIdentifier("ic_baseline_tag_faces_24", "drawable", packageName);
            mIcon.setImageResource(id);

        }
    };
    /**
     * Sets the error icon, the message and the warning color, leaving the text for callers to
     * replace if they want.
     */
    private void showError(CharSequence error) {
        int id;
        id=mContext.getResources().getIdentifier("ic_faceid_error", "drawable", packageName);
                mIcon.setImageResource(id);
        mErrorTextView.setText(error);
        id=mContext.getResources().getIdentifier("kc_warning_color", "color", packageName);
                mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(id, null));
    }

}
