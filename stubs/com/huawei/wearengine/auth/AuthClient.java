// Stand-in for Huawei WearEngine (com.huawei.wearengine.auth.AuthClient), which no registry serves.
package com.huawei.wearengine.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.StandInWatch;

import java.util.HashSet;
import java.util.Set;

/** Asks the user for WearEngine permissions; the answer is the one set on {@link StandInWatch}. */
public class AuthClient {

    public Task<Boolean[]> checkPermissions(Permission[] permissions) {
        Boolean[] result = new Boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) result[i] = StandInWatch.isGranted(permissions[i].getName());
        Task<Boolean[]> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        Task<Void> task = new Task<>();
        task.setResult(null);
        if (StandInWatch.grantOnRequest()) {
            Set<String> names = new HashSet<>();
            for (Permission permission : permissions) names.add(permission.getName());
            StandInWatch.grant(names);
            callback.onOk(permissions);
        } else {
            callback.onCancel();
        }
        return task;
    }
}
