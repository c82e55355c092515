package com.garvinor.smartservices;

import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvinor.app.SplashActivity;
import com.garvinor.app.SplashDialog;
import com.garvinor.util.Utils;
import com.worklight.androidgap.api.WL;
import com.worklight.androidgap.api.WLInitWebFrameworkResult;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class MainActivityStartTest {

    @Before
    public void setUp() {
        PhoneApp.realDevice();
        RuntimeEnvironment.getApplication().getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE)
                .edit().putString("UserLang", "en").apply();
    }

    /** SplashActivity on a later run, then the shell it starts, up to the loaded page. */
    public static MainActivity startShell() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(100);
        Intent shell = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, shell).setup().get();
    }

    @Test
    public void laterRunStartsTheShellWhoseSplashLeavesWhenThePageHasLoaded() {
        MainActivity shell = startShell();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        run(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(PhoneApp.webView(shell)).getLastLoadedUrl());
        assertTrue(WL.getInstance() != null);

        run(6_000); // the intro ends while the page is still loading: the loader shows
        assertTrue(splash.isShowing());
        assertEquals(1f, splash.findViewById(R.id.avloadingIndicatorView).getAlpha(), 0f);
        PhoneApp.pageFinished(shell);
        run(2_000);
        assertFalse(splash.isShowing());
        assertTrue(Utils.IS_HYBRID_INITIALISED);
    }

    @Test
    public void aFailedWebFrameworkShowsTheErrorDialogWhoseButtonClosesTheShell() {
        MainActivity shell = startShell();
        shell.onInitWebFrameworkComplete(new WLInitWebFrameworkResult(-1, "The web resources could not be read"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The web resources could not be read", shadowOf(error).getMessage());
        assertEquals("Error", shadowOf(error).getTitle());
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(100);
        assertTrue(shell.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(shell); // as Android does; ends the page load's timeout
    }

    @Test
    public void aSmartPassResultThatStartsTheShellColdReachesThePageOnceItHasLoaded() {
        Intent cold = new Intent(Intent.ACTION_VIEW, Uri.parse("moiuae://type/action=smartPassError"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, cold).setup().get();
        run(100);
        assertTrue(PhoneApp.sentToPage().isEmpty());
        PhoneApp.pageFinished(shell);
        run(1_000);
        assertEquals("[onActionFromNative(\"smartPassError\", {\"type\":\"smartPassError\"})]", PhoneApp.sentToPage().toString());
    }
}
