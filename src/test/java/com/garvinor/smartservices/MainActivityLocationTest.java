package com.garvinor.smartservices;

import static com.garvinor.smartservices.MainActivityActionsTest.act;
import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garvinor.network.MfpTestServer;
import com.garvinor.util.Utils;
import com.google.gson.JsonObject;
import com.worklight.server.AdapterServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Location actions: the mock-location report and live location posted to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class MainActivityLocationTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
    private AdapterServer server;
    private MainActivity shell;

    @Before
    public void setUp() throws Exception {
        PhoneApp.realDevice();
        prefs.edit().putString("UserLang", "en").apply();
        File data = folder.newFile("server-data.json"); // live location that the server ends at its first point
        Files.write(data.toPath(), "{\"LiveLocation/track\":{\"*\":{\"isSuccessful\":true,\"data\":{\"endScheduler\":true}}}}"
                .getBytes(StandardCharsets.UTF_8));
        server = PhoneApp.server(data, folder.newFile("posted.log"));
        shell = PhoneApp.loadedShell();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wlServerPort");
    }

    private static Location fix(double latitude, double longitude, boolean mocked) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putBoolean("mockLocation", mocked);
        location.setExtras(extras);
        return location;
    }

    @Test
    public void mockedLocationIsReportedFromTheHmsFixWithoutPlayServicesAndAMissingPermissionIsAskedFor() {
        act("isLocationBeingMocked", "{}");
        act("isMockLocationEnabled", "{}");
        assertTrue(PhoneApp.sentToPage().get(0).contains("\"errorMessage\":\"It looks like you haven't granted location permissions"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(shell).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(25.2, 55.3, true));
        act("isLocationBeingMocked", "{}");
        assertEquals("onActionFromNative(\"isLocationBeingMockedResult\", {\"isGPSError\":false,\"isDeveloperOptions\":false,"
                + "\"isDeviceRooted\":false,\"isMocked\":true,\"errorMessage\":\"Sorry, it seems like your current location is fake.\","
                + "\"location\":{\"latitude\":\"25.2\",\"longitude\":\"55.3\"}})", PhoneApp.sentToPage().get(1));
    }

    /** The page starts live location; the shell binds the location service. */
    private void startLiveLocation() {
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(new Intent()));
        act("startLiveLocation", "{\"liveLocation\":{\"params\":\"REQ-1\",\"adapter\":\"LiveLocation\",\"method\":\"track\"}}");
    }

    @Test
    public void offlineForMoreThan58MinutesStopsLiveLocationOnAnArabicDevice() {
        startLiveLocation();
        assertTrue(Utils.requestingLocationUpdates(app));
        Locale english = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ar")); // the last success was written in English
            prefs.edit().putString("lastSucceedLiveLocTime", "" + new Date(System.currentTimeMillis() - 2 * 3600_000L)).commit();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.garvinor.smartservices.LocationUpdatesService.broadcast")
                    .putExtra("com.garvinor.smartservices.LocationUpdatesService.location", fix(25.25, 55.36, false)));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(prefs.getString("liveLocationTrackingData", "").startsWith("25.25,55.36,")); // kept for later
            assertFalse(Utils.requestingLocationUpdates(app));
        } finally {
            Locale.setDefault(english);
        }
    }

    @Test
    public void liveLocationPostsEachFixUntilTheServerEndsItAndStopClearsIt() throws Exception {
        startLiveLocation();
        assertEquals("REQ-1/LiveLocation/track", prefs.getString("liveLocRequestID", "") + "/" + prefs.getString("liveLocAdapter", "")
                + "/" + prefs.getString("liveLocMethod", ""));

        Intent update = new Intent("com.garvinor.smartservices.LocationUpdatesService.broadcast")
                .putExtra("com.garvinor.smartservices.LocationUpdatesService.location", fix(25.25, 55.36, false));
        LocalBroadcastManager.getInstance(app).sendBroadcast(update); // the service's fix
        MfpTestServer.await(() -> !prefs.getString("lastSucceedLiveLocTime", "").isEmpty());
        JsonObject posted = server.posted().get(0);
        assertEquals("LiveLocation/track", posted.get("procedure").getAsString());
        assertTrue(posted.get("body").getAsString().startsWith("{\"requestId\":\"REQ-1\",\"directions\":[{\"latitude\":\"25.25\",\"longitude\":\"55.36\",\"mobileDateTime\":\""));
        assertEquals("", prefs.getString("liveLocationTrackingData", null)); // sent, so no longer queued

        act("stopLiveLocation", "{}");
        assertEquals("", prefs.getString("liveLocRequestID", null));
    }
}
