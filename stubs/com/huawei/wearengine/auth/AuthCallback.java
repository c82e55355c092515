// Stand-in for Huawei WearEngine (com.huawei.wearengine.auth.AuthCallback), which no registry serves.
package com.huawei.wearengine.auth;

/** The user's answer to a permission request. */
public interface AuthCallback {
    void onOk(Permission[] permissions);

    void onCancel();
}
