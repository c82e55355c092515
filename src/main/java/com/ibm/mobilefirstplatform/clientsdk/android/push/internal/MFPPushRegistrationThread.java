/*
 * Runs one Firebase token operation off the caller's thread, chosen by the action string.
 * "register" and "refresh" ask Firebase for the instance id token and hand it to
 * MFPPush.sendToken, with the refresh flag telling them apart; "unregister" deletes the instance
 * id. An exception thrown while starting either operation is logged, followed by a randomized,
 * doubling wait and another try, until it succeeds or the wait is interrupted.
 */
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ibm.mobilefirstplatform.clientsdk.android.push.api.MFPPush;
import com.worklight.common.Logger;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MFPPushRegistrationThread implements Runnable {

    protected static Logger logger = Logger.getInstance("com.ibm.mobilefirstplatform.clientsdk.android.push.internal");
    private Context context;
    private String action;
    /**
     * Milliseconds, kept per instance: the jitter and doubling in the retry loops change it and it
     * is never reset.
     */
    private int backoff = 3000;  //initial back off value
    /**
     * 3600 seconds, i.e. 3,600,000 ms.
     */
    private static final int MAX_BACKOFF_MS = (int) TimeUnit.SECONDS.toMillis(3600);  //maximum back off value

    /**
     * Constructor of MFPPushRegistrationThread class
     * @param registrationContext The context required to register for Firebase
     * @param action The action of the registration i.e. register, unregister, refresh
     */
    public MFPPushRegistrationThread(Context registrationContext, String action){
        this.context = registrationContext;
        this.action = action;
    }

    private void registerWithGCM(final boolean isRefreshToken) {

        while (true) {
            try {
                // Jitter before each attempt: from 3000 this yields 1500 plus 0 to 2999, so 1500
                // to 4499 ms, which is the value waitBeforeRetry then sleeps for.
                backoff = ( backoff / 2 + new Random().nextInt(backoff) );

                // getInstanceId only starts an asynchronous task; the listener runs later, so a
                // task that fails is logged inside onComplete and does not reach the catch block
                // or the retry loop.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    logger.warn("getInstanceId failed", task.getException());
                                    return;
                                }

                                String regid = task.getResult().getToken();
                                logger.info("MFPPush:registerInBackground() - Successfully registered with FCM. Returned deviceToken is: " + regid);
                                MFPPush.getInstance().sendToken(context, regid, isRefreshToken);
                            }
                        });

                // Returns once the listener is attached, before the token has arrived.
                return;

            } catch (Exception e) {
                String msg = e.getMessage();
                logger.error("Failed to register or refresh token. Reason: " + msg);
                if (!waitBeforeRetry()) {
                    return;
                }
            }
        }
    }

    /**
     * Method for background thread to unregister.
     */
    private void unregisterFromGCM() {

        while (true) {
            try {
                backoff = ( backoff / 2 + new Random().nextInt(backoff));

                // Called directly on this thread; any exception it throws leads to a wait and
                // another try.
                FirebaseInstanceId.getInstance().deleteInstanceId();
                return;

            } catch (Exception e) {
                String msg = e.getMessage();
                logger.error("Failed to delete the instanceId. Reason: " + msg);
                if (!waitBeforeRetry()) {
                    return;
                }
            }
        }
    }

    /**
     * Waits the current back off before the next try and doubles it up to MAX_BACKOFF_MS (the
     * random step alone drifts down to 0, where nextInt throws on every try). False when
     * interrupted.
     */
    private boolean waitBeforeRetry() {
        try {
            Thread.sleep(backoff);
        } catch (InterruptedException e) {
            return false;
        }
        // For example, a jittered 2000 ms becomes 4000; once doubling would pass 3,600,000 it
        // stays there.
        backoff = Math.min(backoff * 2, MAX_BACKOFF_MS);
        return true;
    }

    @Override
    public void run() {
        // Exact, case-sensitive match; any other action string makes run do nothing.
        if(this.action.equals("register")){
            registerWithGCM(false);
        }else if(this.action.equals("refresh")){
            registerWithGCM(true);
        }else if(this.action.equals("unregister")){
            unregisterFromGCM();
        }
    }
}
