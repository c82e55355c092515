// Stand-in for Huawei's HMF tasks (com.huawei.hmf.tasks.OnSuccessListener), which no registry serves.
package com.huawei.hmf.tasks;

/** Gets a task's result when it succeeds. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
