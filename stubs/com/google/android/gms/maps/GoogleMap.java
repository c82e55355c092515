// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK, not served): keeps one marker
// and the camera target and shows them in the MapFragment's view; a tap on it is the marker's
// info-window click, a long press a long click at the camera target.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final TextView view;
    private Marker marker;
    private LatLng target;
    private OnMapLongClickListener longClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(TextView view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker != null && infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) return false;
                longClickListener.onMapLongClick(target);
                return true;
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        marker = new Marker(options);
        if (options.getIcon() != null) view.setCompoundDrawablesWithIntrinsicBounds(0, options.getIcon().resourceId, 0, 0);
        view.setText(options.getTitle() + "\n" + options.getPosition().latitude + ", " + options.getPosition().longitude);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
