// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK, not served): a drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
