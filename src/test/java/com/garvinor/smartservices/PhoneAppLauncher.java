package com.garvinor.smartservices;

import static com.garvinor.smartservices.PhoneApp.run;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvinor.app.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import com.worklight.server.AdapterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the phone app from SplashActivity under Robolectric on a device reporting a phone's Build
 * values, with the server stand-in answering the start-up emirate lookup (emirate 2) and the app's
 * MobileFirst calls on a free port of 127.0.0.1. A first run shows
 * the language picker; -Dphone.pick=ar|en taps a language and goes on into the hybrid shell;
 * -Dphone.lang=ar|en starts as a later run, straight into the shell, whose page then loads. It runs
 * the main looper a while, prints the visible texts and writes target/phone-screen.png.
 * Run: mvn -o -q test -Dtest=PhoneAppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class PhoneAppLauncher {

    @Test
    public void start() throws Exception {
        PhoneApp.realDevice();
        Context app = RuntimeEnvironment.getApplication();
        String lang = System.getProperty("phone.lang");
        if (lang != null) {
            app.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE).edit().putString("UserLang", lang).apply();
        }
        AdapterServer server = PhoneApp.server(new File("stubs/server-data.json"), new File("target/server-posted.log"));
        System.setProperty("startupURI", "http://127.0.0.1:" + System.getProperty("wlServerPort") + "/_service/map/reverse/");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Thread.sleep(1_000); // the lookup's answer
            run(10_000);
            Activity shown = splash;
            String pick = System.getProperty("phone.pick");
            if (pick != null && lang == null) {
                PhoneApp.text(splash.findViewById(R.id.selectLangRL), "ar".equals(pick) ? "العربية" : "English").performClick();
                run(1_000);
            }
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                shown = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                run(6_000);
                PhoneApp.pageFinished(shown);
                run(2_000);
                System.out.println("Page: " + shadowOf(PhoneApp.webView(shown)).getLastLoadedUrl());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();
            System.out.println("Screen: " + shown.getClass().getSimpleName());
            print(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/phone-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/phone-screen.png");
        } finally {
            System.clearProperty("startupURI");
            System.clearProperty("wlServerPort");
            server.stop();
        }
    }

    /** Prints the texts of the shown, not transparent text views under the view. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
