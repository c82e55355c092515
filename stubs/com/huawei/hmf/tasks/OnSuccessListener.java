// Stand-in for Huawei's hmf tasks (com.huawei.hmf.tasks.OnSuccessListener), which no registry serves.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
