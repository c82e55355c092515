// Stand-in for Huawei's HMS location kit (com.huawei.hms.location.LocationServices), which no registry serves.
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
