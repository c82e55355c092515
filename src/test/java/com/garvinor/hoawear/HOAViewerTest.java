package com.garvinor.hoawear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvinor.network.MfpTestServer;
import com.garvinor.network.manager.SmartWatchServiceManager;
import com.garvinor.smartservices.ui.WatchScreens;
import com.garvinor.util.Utils;
import com.huawei.wearengine.StandInWatch;
import com.worklight.wlclient.api.WLClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Huawei-watch bridge as MainActivity runs it: a HOAViewer made on each login (the one before
 * released), userLogout and stopProtocolService on logout, languageChanged on a language change;
 * a watch on the WearEngine stand-in and user u-1001's data on the MobileFirst server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HOAViewerTest {
    private static final String PROFILE = "{\"user\":{\"id\":\"u-1001\",\"displayName\":\"Test User\",\"attributes\":{"
            + "\"userHash\":\"u-1001\",\"uid\":\"784-1987-1234567-1\",\"nameEn\":\"Test\",\"fullNameEn\":\"Test User\","
            + "\"email\":\"user@example.com\",\"phone_number\":\"0501234567\",\"latitude\":\"24.45\",\"longitude\":\"54.37\","
            + "\"trafficProfile\":{\"TcfNo\":\"TCF-77\"}}}}";
    private static final String FINES = "TrafficServices/watch/traffic/fines";

    @Rule
    public final WatchScreens.Server server = new WatchScreens.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    private HOAViewer viewer;

    @Before
    public void pairWatch() throws Exception {
        // the manager keeps its preferences in static fields, and each test has a new application
        for (String name : new String[]{"cachePrefs", "cacheEditor"}) {
            Field field = SmartWatchServiceManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        StandInWatch.reset();
        StandInWatch.pair("WATCH GT 4", "PNX-B19", 1);
        StandInWatch.installApp(Utils.HOA_WATCH_PACKAGE_NAME, true);
        WLClient.createInstance(context); // MainActivity's WL.createInstance
    }

    @After
    public void release() {
        if (viewer != null) viewer.release();
    }

    /** MainActivity's "Login" action: the stored profile, then the bridge of this login. */
    private void logIn(String profile, String lang) throws Exception {
        context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE).edit().putString("userHash", "u-1001")
                .putString("userProfile", profile).putString("Login", "true").putString("UserLang", lang).commit();
        if (viewer != null) viewer.release();
        viewer = new HOAViewer(context);
        MfpTestServer.await(viewer::hasCachedData);
    }

    /** The watch app sends a request; returns the reply file's JSON the watch receives. */
    private static JsonObject ask(String request) throws Exception {
        int before = StandInWatch.received().size();
        assertEquals(1, StandInWatch.sendToPhone(request));
        MfpTestServer.await(() -> StandInWatch.received().size() > before);
        StandInWatch.Delivery reply = StandInWatch.received().get(before);
        assertTrue(reply.fileName.startsWith("wear_engine_temp"));
        return JsonParser.parseString(reply.text()).getAsJsonObject();
    }

    private JsonObject lastSent() {
        List<StandInWatch.Delivery> received = StandInWatch.received();
        return JsonParser.parseString(received.get(received.size() - 1).text()).getAsJsonObject();
    }

    @Test
    public void eachLoginStartsOneBridgeWithTheWatchDataPreloaded() throws Exception {
        logIn(PROFILE, "en");
        assertTrue(StandInWatch.isGranted("DEVICE_MANAGER"));
        assertEquals(1, StandInWatch.receiverCount());
        for (String path : new String[]{"UserProfileJAdapter/profile/user/notifications",
                "UserProfileJAdapter/profile/traffic/summary", FINES}) {
            assertTrue(path, SmartWatchServiceManager.hasCachedData(path));
        }

        logIn(PROFILE, "en"); // a second login replaces the bridge: one receiver answers, once
        assertEquals(1, StandInWatch.receiverCount());
        ask("{\"command\":\"FINE\"}");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StandInWatch.received().size());
    }

    @Test
    public void loginFinesAndNotificationsAreAnsweredFromTheCachedAdapterData() throws Exception {
        logIn(PROFILE, "ar");

        JsonObject login = ask("{\"command\":\"LOGIN\"}");
        assertEquals("LOGIN 200 ar true", login.get("command").getAsString() + " " + login.get("status") + " "
                + login.get("lang").getAsString() + " " + login.get("success"));
        JsonObject user = login.getAsJsonObject("data").getAsJsonObject("loginUser");
        assertEquals("784-1987-1234567-1 Test", user.get("id").getAsString() + " " + user.get("displayName").getAsString());
        JsonObject attributes = user.getAsJsonObject("attributes");
        assertEquals("0501234567 TCF-77", attributes.get("phone_number").getAsString() + " "
                + attributes.getAsJsonObject("trafficProfile").get("TcfNo").getAsString());
        assertEquals("{\"ticketsCount\":2,\"vehiclesCount\":2,\"accidentsCount\":0,\"blackPoints\":4,\"ticketsAmount\":600}",
                login.getAsJsonObject("data").get("trafficData").toString());

        JsonObject fine = ask("{\"command\":\"FINE\"}").getAsJsonObject("data").getAsJsonArray("tickets").get(0).getAsJsonObject();
        assertEquals("Exceeding the speed limit by 20 km/h 400", fine.get("violationNameEnglish").getAsString() + " "
                + fine.get("ticketAmount").getAsString());

        JsonObject notification = ask("{\"command\":\"NOTIFICATION\"}").getAsJsonObject("data")
                .getAsJsonArray("notifications").get(0).getAsJsonObject();
        assertEquals("2026-12-10T09:32:42 Your payment has been received.",
                notification.get("notificationDate").getAsString() + " " + notification.get("textEnglish").getAsString());
        // the reply files are gone from the cache folder once sent
        assertEquals(0, context.getCacheDir().listFiles((dir, name) -> name.startsWith("wear_engine_temp")).length);
    }

    @Test
    public void anOlderCacheAnswersOnceAndTheFreshDataAnswersTheNextRequest() throws Exception {
        logIn(PROFILE, "en");
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            context.getSharedPreferences("watch_service_cache", Context.MODE_PRIVATE).edit().putString(FINES,
                    "{\"isSuccessful\":true,\"data\":{\"tickets\":[{\"amount\":\"100\"}]}}").commit();
            assertEquals("100", ask("{\"command\":\"FINE\"}").getAsJsonObject("data").getAsJsonArray("tickets")
                    .get(0).getAsJsonObject().get("ticketAmount").getAsString());
            MfpTestServer.await(() -> SmartWatchServiceManager.getTimeSinceSync(FINES).equals("Just now")
                    && !context.getSharedPreferences("watch_service_cache", 0).getString(FINES, "").contains("100"));
            assertEquals("400", ask("{\"command\":\"FINE\"}").getAsJsonObject("data").getAsJsonArray("tickets")
                    .get(0).getAsJsonObject().get("ticketAmount").getAsString());
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void sosIsPostedWithTheWatchPositionAndTheProfileContactsAndItsResultReplied() throws Exception {
        logIn(PROFILE, "en");
        JsonObject sos = ask("{\"command\":\"SOS\",\"data\":{\"id\":\"784-1\",\"nameEn\":\"Test\",\"fullNameEn\":\"Test User\","
                + "\"email\":\"\",\"phoneNumber\":\"\",\"uid\":\"784-1\",\"latitude\":\"25.20\",\"longitude\":\"55.27\"}}");

        JsonObject posted = server.posted().get(0);
        assertEquals("Utilities/general/sos/send", posted.get("procedure").getAsString());
        JsonObject body = JsonParser.parseString(posted.get("body").getAsString()).getAsJsonObject();
        assertEquals("0501234567 user@example.com 25.20 55.27", body.get("simMobileNumber").getAsString() + " "
                + body.get("registeredEmail").getAsString() + " " + body.get("latitude").getAsString() + " "
                + body.get("longitude").getAsString());
        assertEquals(200, sos.get("status").getAsInt());
        JsonObject data = sos.getAsJsonObject("data");
        assertEquals("true 784-1 CIVIL_DEFENSE", data.get("success") + " " + data.get("userId").getAsString() + " "
                + data.get("type").getAsString());
        assertTrue(data.get("serviceMessage").getAsString().contains("SOS-0002"));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JsonObject offline = ask("{\"command\":\"SOS\"}");
        assertEquals("500 false SOS failed: No internet connection available.", offline.get("status") + " "
                + offline.get("success") + " " + offline.getAsJsonObject("data").get("message").getAsString());
    }

    @Test
    public void anSosWithoutPhoneOrEmailInRequestOrProfileIsNotPosted() throws Exception {
        logIn("{}", "en");
        JsonObject sos = ask("{\"command\":\"SOS\"}");
        assertEquals("500 false SOS failed: Missing user identification data", sos.get("status") + " "
                + sos.get("success") + " " + sos.getAsJsonObject("data").get("message").getAsString());
        assertTrue(server.posted().isEmpty());
    }

    @Test
    public void unknownCommandsBadRequestsAndAMissingProfileGetErrorResponses() throws Exception {
        logIn("{}", "ar");
        JsonObject unknown = ask("{\"command\":\"WEATHER\"}");
        assertEquals("{\"command\":\"WEATHER\",\"status\":500,\"lang\":\"en\",\"success\":false,\"data\":{\"message\":\"Unknown command\"}}",
                unknown.toString());
        JsonObject bad = ask("not a request");
        assertEquals("{\"command\":\"UNKNOWN\",\"status\":500,\"lang\":\"en\",\"success\":false,\"data\":{\"message\":\"Invalid request format\"}}",
                bad.toString());
        // a stored profile without a user gives no login, not an empty success
        JsonObject login = ask("{\"command\":\"LOGIN\"}");
        assertEquals("401 false ar", login.get("status") + " " + login.get("success") + " " + login.get("lang").getAsString());
    }

    @Test
    public void languageChangeAndLogoutAreSentToTheWatch() throws Exception {
        logIn(PROFILE, "en");
        viewer.languageChanged("ar");
        MfpTestServer.await(() -> StandInWatch.received().size() == 1);
        assertEquals("{\"command\":\"LANGUAGE_CHANGE\",\"status\":200,\"lang\":\"ar\",\"success\":true}", lastSent().toString());

        viewer.userLogout(false, "ar");
        viewer.stopProtocolService();
        MfpTestServer.await(() -> StandInWatch.received().size() == 2);
        assertEquals("{\"command\":\"LOGOUT\",\"status\":200,\"lang\":\"ar\",\"success\":true}", lastSent().toString());
        // a stopped bridge hears no more requests
        assertEquals(0, StandInWatch.receiverCount());
        assertEquals(0, StandInWatch.sendToPhone("{\"command\":\"FINE\"}"));
    }
}
