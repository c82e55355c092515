package com.garvinor.app;

import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.garvinor.network.MfpTestServer;
import com.garvinor.smartservices.MainActivity;
import com.garvinor.smartservices.MainActivityStartTest;
import com.garvinor.smartservices.PhoneApp;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;
import com.worklight.jsonstore.api.WLJSONStore;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
    private MockWebServer lookup;

    @Before
    public void setUp() throws Exception {
        PhoneApp.realDevice();
        lookup = new MockWebServer();
        lookup.start();
        System.setProperty("startupURI", lookup.url("/_service/map/reverse/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("startupURI");
        lookup.shutdown();
    }

    @Test
    public void firstRunStoresTheLookupShowsThePickerAndStartsTheShellWithTheChosenArabic() throws Exception {
        lookup.enqueue(new MockResponse().setBody("{\"moiId\":2,\"inpdendenceDay\":true,\"isFiveStartRating\":true,"
                + "\"fiveStarRatingMessageEn\":\"Rated five stars\",\"fiveStarRatingMessageAr\":\"خمس نجوم\",\"platformVersion\":7,"
                + "\"langugaeDTOs\":[{\"language\":\"fr\",\"status\":true},{\"language\":\"de\",\"status\":false}]}"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MfpTestServer.await(() -> prefs.getInt("platformVersion", 0) == 7);

        assertEquals("/_service/map/reverse/00.000000/00_000000", lookup.takeRequest().getPath());
        assertEquals("#539082", prefs.getString("Theme", ""));
        assertTrue(prefs.getBoolean("isFiveStartRating", false));
        assertEquals("Rated five stars", prefs.getString("fiveStarRatingMessageEn", ""));
        assertEquals(Collections.singleton("fr"), prefs.getStringSet("activeLanguageServer", null));
        assertEquals(Integer.valueOf(R.drawable.independence_47), Utils.imageId);

        run(10_000); // the intro, then the language picker slides in
        View picker = splash.findViewById(R.id.selectLangRL);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertNotNull(PhoneApp.text(picker, "English"));
        assertNotNull(PhoneApp.text(picker, "Français"));
        PhoneApp.text(picker, "العربية").performClick();
        run(1_000);

        assertEquals("ar", prefs.getString("UserLang", null));
        assertEquals("\"ar\"", app.getSharedPreferences("NativeStorage", 0).getString("moi_lang", null));
        assertEquals("ar", WLJSONStore.getInstance(app).getCollectionByName("userDefaults").findAllDirtyDocuments()
                .get(0).getJSONObject("json").getString("lang"));
        Intent shell = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());
    }

    private String stored(String collection, String key) throws Exception {
        return WLJSONStore.getInstance(app).getCollectionByName(collection).findAllDirtyDocuments()
                .get(0).getJSONObject("json").getString(key);
    }

    private void open(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent.setClass(app, SplashActivity.class)).setup();
        run(100);
    }

    @Test
    public void shortcutsAndDeepLinksWaitInTheStoreOnAColdStartAndReachTheLoadedPageAtOnce() throws Exception {
        prefs.edit().putString("UserLang", "en").apply();
        String link = "https://services.example/link/fines?service_id=pay_fine";
        open(new Intent().putExtra("itemName", "moi_widget_sos"));
        assertEquals("moi_widget_sos", stored("aapShortcuts", "itemName"));
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals("pay_fine", stored("aapShortcuts", "itemName"));
        assertEquals(link, stored("webBrowserCollection", "browserItemKey"));
        assertEquals(link, app.getSharedPreferences("NativeStorage", 0).getString("deepLinkURLKey", null));
        assertTrue(PhoneApp.sentToPage().isEmpty());

        MainActivity shell = MainActivityStartTest.startShell();
        run(6_000);
        PhoneApp.pageFinished(shell);
        run(2_000);
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("moiuae://type/action=smartPassSuccess")));
        open(new Intent().putExtra("itemName", "moi_widget_sos"));
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("moiuae://type/action=smartPassError")));
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(Arrays.asList(
                "onActionFromNative(\"smartPassLogin\", {\"type\":\"smartPassLogin\"})",
                "onActionFromNative(\"aapShortcuts\", {\"itemName\":\"moi_widget_sos\"})",
                "onActionFromNative(\"smartPassError\", {\"type\":\"smartPassError\"})",
                "onActionFromNative(\"aapShortcuts\", {\"itemName\":\"pay_fine\"})",
                "onActionFromNative(\"deepLinkURL\", {\"url\":\"https:\\/\\/services.example\\/link\\/fines?service_id=pay_fine\"})"),
                PhoneApp.sentToPage());
    }

    @Test
    public void aDeviceWhoseBuildValuesSayEmulatorIsBlockedAndARealOneIsNot() {
        prefs.edit().putString("UserLang", "en").apply();
        SplashActivity real = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(100);
        assertFalse(real.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(real).getNextStartedActivity().getComponent().getClassName());

        ShadowBuild.setHardware("ranchu");
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:14/UE1A.230829.036/10747055:userdebug/dev-keys");
        for (String feature : new String[]{PackageManager.FEATURE_NFC, PackageManager.FEATURE_TELEPHONY,
                PackageManager.FEATURE_SENSOR_GYROSCOPE, PackageManager.FEATURE_BLUETOOTH}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, false);
        }
        SplashActivity emulator = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(emulator.isFinishing());
        assertEquals(app.getString(R.string.emulatorBlockMessage), ShadowToast.getTextOfLatestToast());
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(shell.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog()); // no splash and no web layer after the block
    }
}
