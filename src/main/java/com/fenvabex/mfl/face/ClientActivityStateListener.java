/*
 * Keeps a reference to the most recently active Activity in a public field, for code that needs
 * the foreground activity. The field is updated whenever an activity is created, started or
 * resumed. The pause, stop, save-state and destroy callbacks are empty, so nothing ever clears it.
 * The listener must be registered with the Application before the field holds anything; until then
 * it is null.
 */
package com.fenvabex.mfl.face;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ClientActivityStateListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the last activity seen by onActivityCreated, onActivityStarted or onActivityResumed,
     * or null if none has been seen yet.
     */
    public Activity currentActivity;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
