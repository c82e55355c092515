// Stand-in for Huawei's HMS location kit (com.huawei.hms.location.FusedLocationProviderClient), which no registry serves.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;

/**
 * Answers from the device's own LocationManager: the newest last-known fix of its providers, or
 * null when there is none; a refused permission fails the task.
 */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getLastLocation() {
        Task<Location> task = new Task<>();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            task.setResult(best);
        } catch (SecurityException e) {
            task.setException(e);
        }
        return task;
    }
}
