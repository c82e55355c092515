/*
 * Shows one service office on a Wear map. onCreate reads phone, address, coordinates and service
 * type from the launching intent's extras, fills the text views, picks a marker icon and asks for
 * the map asynchronously. onMapReady then places the marker and camera from the static fields
 * onCreate filled, so those must be set before the map callback. Tapping the phone opens the
 * dialer, and the button or the marker's info window hands the coordinates to the maps app.
 * Ambient enter and exit are forwarded to the map fragment.
 */
package com.garvinor.smartservices.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DismissOverlayView;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.SharedPreferencesUtil;
import com.garvinor.smartservices.util.Utils;

public class WatchOfficeLocationActivity extends WearableActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    private MapFragment mMapFragment;
    private DismissOverlayView mDismissOverlay;
    /**
     * These fields are static, so they are shared by every instance and overwritten by each new
     * launch.
     */
    private static LatLng officeLatLng;
    private static String addressOnMap;
    private static String phoneNo = "";
    private static Double latiDouble;
    private static Double longDouble;
    /**
     * Chosen in onCreate from serviceType. It stays null if that lookup throws.
     */
    BitmapDescriptor googlePin;
    TextView locationPhoneTV, locationAddressTV;
    Button takeMeBTN;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_layout);

        mContext = this;

        // A failure here is only logged, so the screen still builds.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            Log.e("ERROR", "onCreate: ", e);
        }

        final FrameLayout topFrameLayout = findViewById(R.id.root_container);
        final FrameLayout mapFrameLayout = findViewById(R.id.map_container);


        // Applies the system window insets as margins on the map container, so the map is laid out
        // inside the area the insets leave free.
        topFrameLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(
                    View view, WindowInsets insets) {
                // Lets the root container handle the insets in its default way before their values
                // are read.
                insets = topFrameLayout.onApplyWindowInsets(insets);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) mapFrameLayout.getLayoutParams();
                // Add Wearable insets to FrameLayout container holding map as margins
                params.setMargins(
                        insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
                mapFrameLayout.setLayoutParams(params);
                return insets;
            }
        });


        takeMeBTN = findViewById(R.id.takeMeBTN);
        locationAddressTV = findViewById(R.id.locationAddressTV);
        locationPhoneTV = findViewById(R.id.locationPhoneTV);

        takeMeBTN.setText(LanguageManager.instance().getValue("takeMe"));

        // The saved language defaults to "en". Only the exact value "ar" switches both text views
        // to right-to-left, and every other value gets left-to-right.
        boolean isArabic = SharedPreferencesUtil.getValue(WatchOfficeLocationActivity.this, "USER_LANG", "en").equals("ar");
        if (isArabic) {
            ViewCompat.setLayoutDirection(locationAddressTV, ViewCompat.LAYOUT_DIRECTION_RTL);
            ViewCompat.setLayoutDirection(locationPhoneTV, ViewCompat.LAYOUT_DIRECTION_RTL);
        } else {
            ViewCompat.setLayoutDirection(locationAddressTV, ViewCompat.LAYOUT_DIRECTION_LTR);
            ViewCompat.setLayoutDirection(locationPhoneTV, ViewCompat.LAYOUT_DIRECTION_LTR);
        }

        Bundle extras;
        // The launching intent must carry extras. WatchServicesSubList supplies all five keys as
        // strings.
        extras = getIntent().getExtras();
        String phone = extras.getString("phone");
        String address = extras.getString("address");
        String latitudeString = extras.getString("latitudeKey");
        String longitudeString = extras.getString("longitudeKey");
        String serviceType = extras.getString("serviceType");

        // parseDouble throws on a null or non-numeric string, so both coordinates are required,
        // for example "25.2" parses to 25.2.
        double latitude = Double.parseDouble(latitudeString);
        double longitude = Double.parseDouble(longitudeString);

        // Kept for the click handlers, which join the values as "lat,lng". For example, 25.2 and
        // 55.3 give "25.2,55.3".
        latiDouble = latitude;
        longDouble = longitude;

        officeLatLng = new LatLng(latitude, longitude);

        try {
            // A null serviceType makes the switch throw, and the catch then leaves googlePin null.
            // Unknown values fall back to the police pin.
            switch (serviceType) {
                case "police":
                    googlePin = BitmapDescriptorFactory.fromResource(R.drawable.pin_police);
                    break;
                case "traffic":
                    googlePin = BitmapDescriptorFactory.fromResource(R.drawable.pin_traffic);
                    break;
                case "civil":
                    googlePin = BitmapDescriptorFactory.fromResource(R.drawable.pin_civil);
                    break;
                case "residency":
                    googlePin = BitmapDescriptorFactory.fromResource(R.drawable.pin_residency);
                    break;
                default:
                    googlePin = BitmapDescriptorFactory.fromResource(R.drawable.pin_police);
                    break;
            }
        } catch (Exception e){
            Log.e("ERROR", "onCreate: ", e );
        }

        if (phone != null) {
            locationPhoneTV.setText(phone);
        }

        // Assigned whether or not phone was present, unlike the text view above.
        phoneNo = phone;

        // The address is stored only when present, so a missing address leaves the static title
        // from the previous launch.
        if (address != null) {
            locationAddressTV.setText(address);
            addressOnMap = address;
        }

        locationPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openInDialer(WatchOfficeLocationActivity.this, "" + phoneNo);
            }
        });


        takeMeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // A RuntimeException from launching the maps app is caught and shown as a
                    // toast instead of ending the activity.
                    Utils.openGoogleMapsApp(WatchOfficeLocationActivity.this, String.valueOf(latiDouble) + "," + String.valueOf(longDouble));
                } catch (RuntimeException e) {
                    Toast.makeText(mContext, "srry your watch not sup maps ...", Toast.LENGTH_SHORT).show();
                    Log.e("ERROR", "onClick: ", e);
                }
            }
        });

        mDismissOverlay = (DismissOverlayView) findViewById(R.id.dismiss_overlay);

        // Obtain the MapFragment and set the async listener to be notified when the map is ready.
        mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Triggers onMapReady once the map is available.
        mMapFragment.getMapAsync(this);

    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        // Forwarding lets the map fragment switch to its ambient rendering along with the
        // activity.
        mMapFragment.onEnterAmbient(ambientDetails);
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        mMapFragment.onExitAmbient();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Map is ready to be used.
        googleMap.setOnMapLongClickListener(this);
        // The title shown in the marker's info window is the address. Tapping that window opens
        // the maps app below.
        googleMap.addMarker(new MarkerOptions()
                .position(officeLatLng)
                .icon(googlePin).title(addressOnMap));
        // Centers on the office at zoom level 12.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(officeLatLng, 12));

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Utils.openGoogleMapsApp(WatchOfficeLocationActivity.this, String.valueOf(latiDouble) + "," + String.valueOf(longDouble));
            }
        });

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Display the dismissal confirmation animation.
        mDismissOverlay.show();
    }

}
