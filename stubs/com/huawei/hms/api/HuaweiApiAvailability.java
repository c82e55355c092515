// Stand-in for HMS Core's HuaweiApiAvailability (com.huawei.hms.api), which no registry serves.
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether HMS Core is on the device: its package com.huawei.hwid is installed. */
public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
