// Stand-in for Huawei's HMF tasks (com.huawei.hmf.tasks.OnFailureListener), which no registry serves.
package com.huawei.hmf.tasks;

/** Gets a task's exception when it fails. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
