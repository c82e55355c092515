package com.garvinor.widgets.MOIWidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garvinor.network.MfpTestServer;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.ui.WatchScreens;
import com.google.gson.JsonObject;
import com.worklight.wlclient.api.WLClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

/** The driving-licence and vehicle-licence widgets against the MobileFirst server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LicenseWidgetsTest {
    @Rule
    public final WatchScreens.Server server = new WatchScreens.Server();

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        WLClient.createInstance(app);
        prefs = app.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        prefs.edit().putString("Login", "true").commit();
    }

    private List<String> posts(String procedure) {
        return server.posted().stream().map(p -> p.get("procedure").getAsString())
                .filter(procedure::equals).collect(Collectors.toList());
    }

    /** Adds the widget (its first update fetches the card), then delivers one update broadcast as the system does. */
    private View fetchAndShow(AppWidgetProvider provider, int layout, String procedure, String flag) throws Exception {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider.getClass(), layout);
        MfpTestServer.await(() -> prefs.getBoolean(flag, false));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider.getClass())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        MfpTestServer.await(() -> posts(procedure).size() >= 2);
        Thread.sleep(300);
        assertEquals("one request per update", 2, posts(procedure).size());
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    private static int imageWidth(View widget, int imageId) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(imageId)).getDrawable()).getBitmap().getWidth();
    }

    private Intent tap(View widget, int viewId) {
        widget.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void drivingLicenceWidgetShowsTheFetchedCardAndATapOpensTheApp() throws Exception {
        View widget = fetchAndShow(new DrivingLicenseImage(), R.layout.widget_services_image_driving_license,
                "Utilities/download/traffic/driving-license-card/", "isDrivingLicenseData");

        assertEquals(1, imageWidth(widget, R.id.driving_image_holder)); // the 1x1 PNG the server sent
        assertEquals(View.GONE, widget.findViewById(R.id.no_record_layout_tv).getVisibility());
        Intent started = tap(widget, R.id.driving_license_layout);
        assertEquals("com.garvinor.app.SplashActivity", started.getComponent().getClassName());
        assertNull(started.getStringExtra("itemName"));
    }

    @Test
    public void vehicleLicenceWidgetShowsTheFetchedCardAndATapOpensTheApp() throws Exception {
        View widget = fetchAndShow(new VehicleLicenseImage(), R.layout.widget_services_image_vehicle_license,
                "Utilities/download/traffic/vehicle-card/", "isVehicleCardData");

        assertEquals(1, imageWidth(widget, R.id.vehicle_image_holder));
        assertEquals(View.GONE, widget.findViewById(R.id.no_data_vehicle_license).getVisibility());
        assertEquals("com.garvinor.app.SplashActivity", tap(widget, R.id.vehicle_image_holder).getComponent().getClassName());
    }

    @Test
    public void loggedOutLicenceWidgetShowsNoRecordAndFetchesNothing() {
        prefs.edit().putString("Login", "false").commit();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(DrivingLicenseImage.class, R.layout.widget_services_image_driving_license);

        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.no_record_layout_tv).getVisibility());
        assertEquals(0, server.posted().size());
    }
}
