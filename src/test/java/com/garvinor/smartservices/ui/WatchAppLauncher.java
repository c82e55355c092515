package com.garvinor.smartservices.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.wearable.DataMap;
import com.garvinor.network.MfpTestServer;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.services.DataLayerFakes;
import com.garvinor.smartservices.ui.main.MainServicesList;
import com.garvinor.smartservices.util.SharedPreferencesUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

/**
 * Starts the watch app from MainServicesList under Robolectric on a round watch screen, with the
 * server stand-in running and the phone's login profile of user u-1001 handed over the Data Layer.
 * It runs the main looper a while, prints the visible texts and writes target/watch-screen.png.
 * -Dwatch.lang=ar starts it in Arabic; -Dwatch.row=N taps menu row N and shows the screen it opens.
 * Run: mvn -o -q test -Dtest=WatchAppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-watch-xhdpi")
public class WatchAppLauncher {

    @Rule
    public final WatchScreens.Server server = new WatchScreens.Server();

    @Test
    public void start() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-R890");
        ShadowBuild.setDevice("fresh8");
        ShadowBuild.setProduct("fresh8xx");
        ShadowBuild.setHardware("s5e5515");
        ShadowBuild.setFingerprint("samsung/fresh8xx/fresh8:13/TP1A.220624.014/R890XXU1DWE4:user/release-keys");
        SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "USER_LANG", System.getProperty("watch.lang", "en"));

        MainServicesList menu = Robolectric.buildActivity(MainServicesList.class).setup().get();
        DataMap profile = new DataMap();
        profile.putString("userProfileKey", "{\"user\":{\"attributes\":{\"userHash\":\"u-1001\",\"email\":\"user@example.com\","
                + "\"fullNameEn\":\"Test User\",\"fullNameArabic\":\"مستخدم\"}}}");
        menu.onDataChanged(DataLayerFakes.buffer(DataLayerFakes.changed("/moiwear/userprofile", profile)));
        Activity shown = menu;
        String row = System.getProperty("watch.row");
        if (row != null) {
            WatchScreens.tapRow(menu.findViewById(R.id.content_recycler), Integer.parseInt(row));
            MfpTestServer.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
            Intent next = shadowOf(menu).getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View screen = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : WatchScreens.texts(screen)) {
            System.out.println("  " + text.replace("\n", " "));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/watch-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/watch-screen.png");
    }
}
