package com.garvinor.smartservices;

import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garvinor.widgets.MOIWidgets.MOIServicesWidget;
import com.worklight.androidgap.api.WL;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySplashTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        PhoneApp.realDevice();
    }

    @Test
    public void firstRunPickerStoresTheLanguageAndRestartsIntoTheWebLayerWhichSetsThemeLanguageLoginAndStats() {
        ActivityController<MainActivitySplash> firstRun = Robolectric.buildActivity(MainActivitySplash.class).setup();
        MainActivitySplash first = firstRun.get();
        run(10_000); // the intro, then the language picker
        Dialog splash = ShadowDialog.getLatestDialog();
        PhoneApp.text(splash.findViewById(R.id.langRV), "English").performClick();
        run(1_000);
        assertEquals("en", prefs.getString("UserLang", null));
        assertTrue(first.isFinishing());
        Intent again = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivitySplash.class.getName(), again.getComponent().getClassName());

        firstRun.destroy(); // as Android destroys a finished activity; this also ends its page-load timeout
        ActivityController<MainActivitySplash> restarted = Robolectric.buildActivity(MainActivitySplash.class, again).setup();
        run(2_000);
        assertEquals("false", prefs.getString("FirstRun", null));
        WL.getInstance().sendActionToNative("Theme", "{\"color\":\"#112233\"}");
        WL.getInstance().sendActionToNative("UserLang", "{\"lang\":\"ar\"}");
        WL.getInstance().sendActionToNative("UserStats", "{\"numberOfSponsored\":2,\"ticketsAmount\":\"350\",\"vehiclesCount\":1}");
        WL.getInstance().sendActionToNative("Login", "{}");
        assertEquals("#112233", prefs.getString("Theme", null));
        assertEquals("ar", prefs.getString("UserLang", null));
        assertEquals("2/350/1", prefs.getString("numberOfSponsored", "") + "/" + prefs.getString("ticketsAmount", "")
                + "/" + prefs.getString("vehiclesCount", ""));
        assertEquals("true", prefs.getString("Login", null));
        WL.getInstance().sendActionToNative("Logout", "{}");
        assertEquals("false", prefs.getString("Login", null));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(3, broadcasts.stream().filter(b -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(b.getAction())
                && MOIServicesWidget.class.getName().equals(b.getComponent().getClassName())).count());
        restarted.destroy();
    }
}
