// Stand-in for Huawei's HMF tasks (com.huawei.hmf.tasks.Task), which no registry serves.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an asynchronous call: a result or an exception. A listener added after the task
 * has completed is called at once, one added before is called when the stand-in completes it, on
 * the completing thread.
 */
public class Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Completes the task with a result (called by the stand-ins that hand tasks out). */
    public void setResult(TResult result) {
        List<OnSuccessListener<? super TResult>> listeners;
        synchronized (this) {
            if (complete) return;
            complete = true;
            this.result = result;
            listeners = new ArrayList<>(successListeners);
        }
        for (OnSuccessListener<? super TResult> listener : listeners) listener.onSuccess(result);
    }

    /** Completes the task with an exception (called by the stand-ins that hand tasks out). */
    public void setException(Exception exception) {
        List<OnFailureListener> listeners;
        synchronized (this) {
            if (complete) return;
            complete = true;
            this.exception = exception;
            listeners = new ArrayList<>(failureListeners);
        }
        for (OnFailureListener listener : listeners) listener.onFailure(exception);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) listener.onFailure(exception);
        return this;
    }
}
