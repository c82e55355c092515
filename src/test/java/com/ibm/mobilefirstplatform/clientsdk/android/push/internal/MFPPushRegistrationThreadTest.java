package com.ibm.mobilefirstplatform.clientsdk.android.push.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garvinor.network.MfpTestServer;
import com.garvinor.smartservices.ui.WatchScreens;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.worklight.wlclient.api.WLClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The push registration thread with the served FirebaseInstanceId. The device holds the FCM token
 * that Play services gave it earlier (no Play services run here to fetch a new one).
 */
@RunWith(RobolectricTestRunner.class)
public class MFPPushRegistrationThreadTest {
    private static final String SENDER = "123456789012";

    @Rule
    public final WatchScreens.Server server = new WatchScreens.Server();

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences fcmTokens;

    @Before
    public void setUp() throws Exception {
        FirebaseApp.clearInstancesForTest();
        com.google.firebase.iid.FirebaseInstanceId.clearInstancesForTest();
        WLClient.createInstance(app);
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:" + SENDER + ":android:0123456789abcdef").setGcmSenderId(SENDER)
                .setApiKey("AIza" + "0".repeat(35)).setProjectId("smart-services-test").build());
        fcmTokens = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String appVersion = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        fcmTokens.edit().putString("|T|" + SENDER + "|*", new JSONObject().put("token", "fcm-token-1")
                .put("appVersion", appVersion).put("timestamp", System.currentTimeMillis()).toString()).commit();
    }

    private List<JsonObject> registrations() {
        return server.posted().stream().filter(p -> p.get("procedure").getAsString().endsWith("imfpush/v1/apps/com.garvinor.smartservices/devices"))
                .map(p -> JsonParser.parseString(p.get("body").getAsString()).getAsJsonObject()).collect(Collectors.toList());
    }

    @Test
    public void registerAndRefreshHandTheTokenToThePushService() throws Exception {
        new MFPPushRegistrationThread(app, "register").run();
        MfpTestServer.await(() -> registrations().size() == 1);
        new MFPPushRegistrationThread(app, "refresh").run();
        MfpTestServer.await(() -> registrations().size() == 2);

        for (JsonObject device : registrations()) {
            assertEquals("fcm-token-1", device.get("token").getAsString());
            assertEquals("G", device.get("platform").getAsString());
        }
    }

    @Test
    public void unregisterDeletesTheInstanceAndItsToken() throws Exception {
        Thread thread = new Thread(new MFPPushRegistrationThread(app, "unregister"));
        thread.start();
        thread.join(10000);

        assertFalse("unregister returned", thread.isAlive());
        assertTrue(fcmTokens.getAll().isEmpty());
    }
}
