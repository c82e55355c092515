package com.garvinor.smartservices;

import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.garvinor.app.NativeCameraActivity;
import com.garvinor.smartservices.services.DataLayerFakes;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.wearengine.StandInWatch;

import com.garvinor.network.manager.SmartWatchServiceManager;
import com.garvinor.util.Utils;
import com.garvinor.widgets.MOIWidgets.MOIServicesWidget;
import com.worklight.androidgap.api.WL;
import com.worklight.server.AdapterServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The web page's actions to a started MainActivity, through WL's hand-over, and what they send back or store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class MainActivityActionsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
    private MainActivity shell;

    @Before
    public void setUp() {
        PhoneApp.realDevice();
        prefs.edit().putString("UserLang", "en").apply();
        shell = PhoneApp.loadedShell();
    }

    static void act(String action, String json) {
        WL.getInstance().sendActionToNative(action, json);
        run(100);
    }

    private long widgetUpdates() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(b.getAction())
                        && MOIServicesWidget.class.getName().equals(b.getComponent().getClassName())).count();
    }

    @Test
    public void checkFoldingReportsTheScreenState() {
        act("CHECK_FOLDING", "{}");
        assertEquals(Collections.singletonList("onActionFromNative(\"screenDimChanged\", {\"Data\":\"folded\"})"),
                PhoneApp.sentToPage());
    }

    @Test
    public void themeColoursTheBarsAndIsStoredAndAnEmptyOneFollowsTheTimeOfDay() {
        act("Theme", "{\"color\":\"#112233\"}");
        assertEquals("#112233", prefs.getString("Theme", null));
        assertEquals(0xFF112233, shell.getWindow().getStatusBarColor());
        act("Theme", "{}"); // no colour given: nothing changes
        assertEquals("#112233", prefs.getString("Theme", null));
    }

    @Test
    public void userStatsAreStoredForTheWidgetWhichIsUpdated() {
        act("UserStats", "{\"numberOfSponsored\":2,\"ticketsAmount\":\"350\",\"vehiclesCount\":1,\"tcf\":\"T-9\"}");
        assertEquals("2/350/1/T-9", prefs.getString("numberOfSponsored", "") + "/" + prefs.getString("ticketsAmount", "")
                + "/" + prefs.getString("vehiclesCount", "") + "/" + prefs.getString("tcf", ""));
        assertEquals(1, widgetUpdates());
        act("UserStats", "{\"numberOfSponsored\":5,\"ticketsAmount\":\"0\",\"vehiclesCount\":0}"); // no tcf: nothing stored
        assertEquals("2", prefs.getString("numberOfSponsored", ""));
        assertEquals(1, widgetUpdates());
    }

    @Test
    public void userLangStoresArabicOrElseEnglishAndUpdatesTheWidget() {
        act("UserLang", "{\"lang\":\"ar\"}");
        assertEquals("ar", prefs.getString("UserLang", null));
        act("UserLang", "{\"lang\":\"fr\"}");
        assertEquals("en", prefs.getString("UserLang", null));
        assertEquals("fr", Utils.SELECTED_LANGUAGE);
        assertEquals(2, widgetUpdates());
    }

    @Test
    public void statesSmsInfoAndAppTimingsAreStored() {
        act("states", "{\"states\":\"[{\\\"id\\\":1}]\"}");
        act("SMSInfo", "{\"smsAllowed\":\"true\",\"smsNumber\":\"4488\"}");
        act("appTimings", "{\"appTimings\":\"{\\\"morningStart\\\":\\\"05:00:00\\\"}\"}");
        assertEquals("[{\"id\":1}]", prefs.getString("emiratesNameIDs", null));
        assertEquals("true/4488", prefs.getString("smsAllowed", null) + "/" + prefs.getString("smsNumber", null));
        assertEquals("{\"morningStart\":\"05:00:00\"}", prefs.getString("appTimings", null));
    }

    @Test
    public void loginStoresTheProfileUpdatesTheWidgetAndAsksToNotifyAndLogoutUndoesIt() {
        act("Login", "{}"); // no profile: nothing stored
        assertNull(prefs.getString("Login", null));
        act("Login", "{\"profile\":{\"user\":{\"attributes\":{\"userHash\":\"u-1001\"}}}}");
        assertEquals("u-1001", prefs.getString("userHash", null));
        assertEquals("{\"user\":{\"attributes\":{\"userHash\":\"u-1001\"}}}", prefs.getString("userProfile", null));
        assertEquals("true", prefs.getString("Login", null));
        assertTrue(Utils.IS_USER_LOGIN);
        assertTrue(Arrays.asList(shadowOf(shell).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
        prefs.edit().putString("tcf", "T-9").apply();
        act("Logout", "{}");
        assertEquals("false", prefs.getString("Login", null));
        assertEquals("", prefs.getString("tcf", null));
        assertFalse(Utils.IS_USER_LOGIN);
        assertEquals(2, widgetUpdates());
    }

    @Test
    public void afterLogoutTheNextUsersWatchNeverGetsThePreviousUsersFines() throws Exception {
        StandInWatch.reset();
        StandInWatch.pair("WATCH GT 4", "PNX-B19", 1);
        StandInWatch.installApp(Utils.HOA_WATCH_PACKAGE_NAME, true);
        AdapterServer server = PhoneApp.server(new File("stubs/server-data.json"), new File("target/server-posted.log"));
        long loggedIn = System.currentTimeMillis();
        act("Login", "{\"profile\":{\"user\":{\"attributes\":{\"userHash\":\"u-1001\"}}}}");
        for (String path : new String[]{"UserProfileJAdapter/profile/user/notifications",
                "UserProfileJAdapter/profile/traffic/summary", "TrafficServices/watch/traffic/fines"}) {
            com.garvinor.network.MfpTestServer.await(() -> SmartWatchServiceManager.getLastSyncTime(path) >= loggedIn);
        }
        act("Logout", "{}");
        server.stop(); // the next user's adapters fail
        System.clearProperty("wlServerPort");
        act("Login", "{\"profile\":{\"user\":{\"attributes\":{\"userHash\":\"u-1002\"}}}}");
        int before = StandInWatch.received().size();
        assertEquals(1, StandInWatch.sendToPhone("{\"command\":\"FINE\"}"));
        com.garvinor.network.MfpTestServer.await(() -> StandInWatch.received().size() > before);
        assertEquals("{\"command\":\"FINE\",\"status\":500,\"lang\":\"en\",\"success\":false,\"data\":{\"message\":"
                + "\"Fines failed: Data loading failed for: TrafficServices/watch/traffic/fines\"}}", StandInWatch.received().get(before).text());
        act("Logout", "{}");
    }

    @Test
    public void analyticsPropertiesEventsUserAndScreenAreRecorded() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        act("googleAnalyticsProperty", "{\"userType\":\"citizen\"}");
        act("googleAnalyticsLog", "{\"name\":\"open_fines\",\"type\":\"event\",\"class\":\"Fines\",\"params\":{\"count\":\"2\"}}");
        act("googleAnalyticsLog", "{\"name\":\"u-1001\",\"type\":\"user\",\"class\":\"\"}");
        act("googleAnalyticsLog", "{\"name\":\"FinesScreen\",\"type\":\"screen\",\"class\":\"Fines\"}");
        act("googleAnalyticsLog", "{\"name\":\"no_class\",\"type\":\"event\"}"); // no class: nothing logged
        assertEquals("citizen", analytics.getUserProperties().get("userType"));
        assertEquals("open_fines", analytics.getLoggedEvents().get(analytics.getLoggedEvents().size() - 1));
        assertEquals("u-1001", analytics.getUserId());
        assertEquals("FinesScreen", analytics.getCurrentScreen());
    }

    @Test
    public void happinessMeterAnswersThatItsSdkIsMissing() {
        act("ShowHappinessMeter", "{}");
        assertEquals("[onActionFromNative(\"HappinessMeterResult\", {\"success\":false,\"errorType\":\"SDK not Available\"})]",
                PhoneApp.sentToPage().toString());
    }

    @Test
    public void uaePassIsReportedInstalledOnlyWhenItIsAndOpenedWhenItIs() {
        act("isAppInstalled", "{\"installedApps\":{\"uaePass\":\"ae.uaepass.mainapp\"}}");
        act("unverfiedUAEPassUserProfile", "{\"installedApps\":{\"uaePass\":\"ae.uaepass.mainapp\"}}");
        PackageInfo uaePass = new PackageInfo();
        uaePass.packageName = "ae.uaepass.mainapp";
        shadowOf(app.getPackageManager()).installPackage(uaePass);
        ComponentName launcher = new ComponentName("ae.uaepass.mainapp", "ae.uaepass.mainapp.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        act("isAppInstalled", "{\"installedApps\":{\"uaePass\":\"ae.uaepass.mainapp\"}}");
        act("unverfiedUAEPassUserProfile", "{\"installedApps\":{\"uaePass\":\"ae.uaepass.mainapp\"}}");
        assertEquals(Arrays.asList(
                "onActionFromNative(\"installedApps\", {\"uaePass\":false,\"mfpAppVersion\":\"6.10.9\"})",
                "onActionFromNative(\"installedApps\", {\"uaePass\":false})",
                "onActionFromNative(\"installedApps\", {\"uaePass\":true,\"mfpAppVersion\":\"6.10.9\"})"),
                PhoneApp.sentToPage());
        assertEquals(launcher, shadowOf(shell).getNextStartedActivity().getComponent());
    }

    @Test
    public void publicFingerprintReportsTheTrustedHandshake() {
        act("publicFingerprint", "{}");
        assertEquals("[onActionFromNative(\"publicFingerprint\", {\"trustedHandshake\":true})]", PhoneApp.sentToPage().toString());
    }

    @Test
    public void nativeCameraIsOpenedAndItsPhotoOrItsCancelIsSentBack() {
        act("openNativeCamera", "{}");
        Intent camera = shadowOf(shell).getNextStartedActivity();
        assertEquals(NativeCameraActivity.class.getName(), camera.getComponent().getClassName());
        prefs.edit().putString("camerabase64Temp", "iVBORw0K").apply();
        shadowOf(shell).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("isSuccessful", true));
        shadowOf(shell).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(
                "onActionFromNative(\"nativeCameraResult\", {\"success\":true,\"base64\":\"iVBORw0K\"})",
                "onActionFromNative(\"nativeCameraResult\", {\"success\":false,\"base64\":\"\"})"),
                PhoneApp.sentToPage());
    }

    @Test
    public void mediaStoragePermissionsAreAskedFor() {
        act("mediaStoragePermissions", "{}");
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), // all files access is allowed
                Arrays.asList(shadowOf(shell).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void rateOnAppStoreOpensTheAppsStorePageWithoutPlayServices() {
        act("rateOnAppStore", "{}");
        assertEquals("market://details?id=com.garvinor.smartservices", shadowOf(shell).getNextStartedActivity().getDataString());
    }

    /** The data items put through the client: path, then the value of the key. */
    private static List<String> dataItems(DataLayerFakes.ConnectedClient watch, String... keys) throws Exception {
        List<String> items = new ArrayList<>();
        for (Object call : watch.calls) {
            for (Class<?> type = call.getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == PutDataRequest.class) {
                        field.setAccessible(true);
                        PutDataRequest request = (PutDataRequest) field.get(call);
                        DataMap map = DataMap.fromByteArray(request.getData());
                        items.add(request.getUri().getPath() + " " + map.getString(keys[items.size()]));
                    }
                }
            }
        }
        return items;
    }

    @Test
    public void languageAndProfileGoToTheWatchAndItsLanguageRequestIsAnswered() throws Exception {
        DataLayerFakes.ConnectedClient watch = new DataLayerFakes.ConnectedClient();
        Field client = MainActivity.class.getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        client.set(shell, watch); // Play services connected to a watch
        act("UserLang", "{\"lang\":\"ar\"}");
        act("Login", "{\"profile\":{\"user\":{\"attributes\":{\"userHash\":\"u-1001\"}}}}");
        shell.onMessageReceived(new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return "/wear-language-request"; }
            @Override public byte[] getData() { return new byte[0]; }
            @Override public String getSourceNodeId() { return "watch-1"; }
        });
        assertEquals(Arrays.asList("/moiwear/language ar", "/moiwear/userprofile {\"user\":{\"attributes\":{\"userHash\":\"u-1001\"}}}",
                "/moiwear/language ar"), dataItems(watch, "LanguageKey", "userProfileKey", "LanguageKey"));
    }

    @Test
    public void notificationTopicsAreQueuedForSubscribingAndUnsubscribing() throws Exception {
        // the provider the system creates when the app's process starts (Robolectric creates none by itself)
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.garvinor.smartservices.firebaseinitprovider");
        act("notificationTopicSubscribe", "{\"topics\":[{\"topicName\":\"news\"},{\"topicName\":\"fines\"}]}");
        act("notificationTopicUnsubscribe", "{\"topics\":[{\"topicName\":\"news\"}]}");
        SharedPreferences topics = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        com.garvinor.network.MfpTestServer.await(() -> topics.getString("topic_operation_queue", "").split(",").length == 3);
        assertEquals("S!news,S!fines,U!news,", topics.getString("topic_operation_queue", ""));
    }

    @Test
    public void textToSpeechAsksTheSpeechServiceForChunksCutAfterAMarkAndSendsItsErrorBack() throws Exception {
        MockWebServer speech = new MockWebServer(); // the speech service at the page's baseURL
        speech.enqueue(new MockResponse().setResponseCode(500).setBody("Quota exceeded"));
        speech.start();
        String text = "<speak xml:lang=\"en_uk\" name=\"Alice\">Pay your fines online.<break time=\"300ms\"/>"
                + "Renew a licence.<break time=\"300ms\"/>Book a visit.</speak>";
        act("PlayAudioWithText", new JSONObject().put("audioTextSpeak", new JSONObject()
                .put("baseURL", speech.url("/a/speak") + "?key=K&voice=Alice&text=").put("text", text).put("textCharacterCount", 50)).toString());
        String asked = URLDecoder.decode(speech.takeRequest().getBody().readUtf8(), "UTF-8");
        assertEquals("key=K&voice=Alice&text=<speak xml:lang=\"en_uk\" name=\"Alice\">Pay your fines online.<break time=\"300ms\"/></speak>", asked);
        com.garvinor.network.MfpTestServer.await(() -> PhoneApp.sentToPage().size() == 1);
        assertEquals("onActionFromNative(\"DownloadFailed\", {\"status\":\"failed\",\"result\":{\"errorEn\":\"Quota exceeded\",\"errorAr\":\"Quota exceeded\"}})",
                PhoneApp.sentToPage().get(0));
        speech.shutdown();
    }

    @Test
    public void textToSpeechPlaysTheChunksOneAfterAnother() throws Exception {
        MockWebServer speech = new MockWebServer(); // the speech service and its audio files
        for (String chunk : new String[]{"c1", "c2"}) {
            speech.enqueue(new MockResponse().setHeader("ETag", "\"" + chunk + "\""));
            speech.enqueue(new MockResponse().setBody("mp3 " + chunk));
        }
        speech.start();
        System.setProperty("ttsAudioUrl", speech.url("/audio/").toString());
        String audio = new java.io.File(shell.getExternalFilesDir(null), "MOIUAE/audioTempFile.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        try {
            act("PlayAudioWithText", new JSONObject().put("audioTextSpeak", new JSONObject().put("baseURL", speech.url("/a/speak") + "?key=K&text=")
                    .put("text", "<speak xml:lang=\"en_uk\" name=\"Alice\">Pay your fines online.<break time=\"300ms\"/>Renew a licence.</speak>")
                    .put("textCharacterCount", 30)).toString()); // the first 30 characters hold no whole mark: the chunk ends after the first one
            assertTrue(URLDecoder.decode(speech.takeRequest().getBody().readUtf8(), "UTF-8").endsWith("Pay your fines online.<break time=\"300ms\"/></speak>"));
            assertEquals("/audio/c1", speech.takeRequest().getPath());
            com.garvinor.network.MfpTestServer.await(() -> shell.getFragmentManager().getBackStackEntryCount() == 1);
            run(1_500); // the first chunk has played: the second is asked for and played
            assertTrue(URLDecoder.decode(speech.takeRequest().getBody().readUtf8(), "UTF-8").endsWith("text=<speak xml:lang=\"en_uk\" name=\"Alice\">Renew a licence.</speak>"));
            assertEquals("/audio/c2", speech.takeRequest().getPath());
            com.garvinor.network.MfpTestServer.await(() -> shell.getFragmentManager().getBackStackEntryCount() == 1);
            assertTrue(PhoneApp.sentToPage().isEmpty());
        } finally {
            System.clearProperty("ttsAudioUrl");
            speech.shutdown();
        }
    }

    @Test
    public void smartPassResultsReachTheRunningShellByTheirLink() {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (String link : new String[]{"moiuae://type/action=smartPassSuccess", "moiuae://web/action=smartPassSuccess",
                "moiuae://type/action=smartPassError", "moiuae://type/action=smartPassLogin", "moiuae://type/action=other"}) {
            system.callActivityOnPause(shell); // the running singleTask shell gets the link as a new intent
            system.callActivityOnNewIntent(shell, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            system.callActivityOnResume(shell);
            assertNull(shell.getIntent().getData()); // handled once
        }
        assertEquals("[onActionFromNative(\"smartPassLogin\", {\"type\":\"smartPassLogin\"}), "
                + "onActionFromNative(\"smartPassSuccess\", {\"type\":\"smartPassSuccess\"}), "
                + "onActionFromNative(\"smartPassError\", {\"type\":\"smartPassError\"}), "
                + "onActionFromNative(\"smartPassSuccess\", {\"type\":\"smartPassSuccess\"})]", PhoneApp.sentToPage().toString());
    }
}
