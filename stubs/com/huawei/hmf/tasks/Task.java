// Stand-in for Huawei's hmf tasks (com.huawei.hmf.tasks.Task), which no registry serves.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** The result of an asynchronous call: listeners hear it on the main thread once it is set. */
public class Task<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        successListeners.add(listener);
        if (complete && exception == null) {
            T value = result;
            mainHandler.post(() -> listener.onSuccess(value));
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete && exception != null) {
            Exception failure = exception;
            mainHandler.post(() -> listener.onFailure(failure));
        }
        return this;
    }

    /** Completes the task with a result (called by the stand-ins that make tasks). */
    public synchronized void setResult(T value) {
        complete = true;
        result = value;
        for (OnSuccessListener<T> listener : successListeners) {
            mainHandler.post(() -> listener.onSuccess(value));
        }
    }

    /** Completes the task with a failure. */
    public synchronized void setException(Exception failure) {
        complete = true;
        exception = failure;
        for (OnFailureListener listener : failureListeners) {
            mainHandler.post(() -> listener.onFailure(failure));
        }
    }
}
