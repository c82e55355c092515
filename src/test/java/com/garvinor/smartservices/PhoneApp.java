package com.garvinor.smartservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garvinor.util.Utils;
import com.worklight.server.AdapterServer;
import com.worklight.wlclient.api.WLClient;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Test helpers for the phone app: a real device, a fresh start, the page's side of WL. */
public final class PhoneApp {

    private PhoneApp() {
    }

    /** Records every script the native side runs in a page (WL.sendActionToJS calls onActionFromNative). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** A device reporting a phone's Build values and hardware, and the app as after an install. */
    public static void realDevice() {
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setFingerprint("samsung/a52qxx/a52q:14/UP1A.231005.007/A525FXXU6GXD1:user/release-keys");
        ShadowBuild.setProduct("a52qxx");
        ShadowBuild.setModel("SM-A525F");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setDevice("a52q");
        for (String feature : new String[]{PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_BLUETOOTH,
                PackageManager.FEATURE_NFC, PackageManager.FEATURE_TELEPHONY,
                PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_SENSOR_GYROSCOPE}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(feature, true);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(
                RuntimeEnvironment.getApplication().getApplicationInfo().uid, RuntimeEnvironment.getApplication().getPackageName());
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        Utils.IS_HYBRID_INITIALISED = false;
        Utils.IS_ANIMATION_FINISHED = false;
        Utils.isComeFromLangBTN = false;
        Utils.TEMP_LANGUAGE_SELECTED = false;
        Utils.isApplicationStartedFirst = false;
        Utils.imageId = -1;
        Utils.splashImageLocation = "";
        RecordingWebView.scripts.clear();
    }

    /** The server stand-in on a free port with the data file, the MobileFirst client pointed at it. */
    public static AdapterServer server(File data, File log) throws Exception {
        AdapterServer server = new AdapterServer(0, data, log);
        System.setProperty("wlServerPort", String.valueOf(server.start()));
        WLClient.createInstance(RuntimeEnvironment.getApplication());
        return server;
    }

    /** A started MainActivity whose page has loaded, with nothing sent to the page yet. */
    public static MainActivity loadedShell() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(100);
        pageFinished(shell);
        run(1_000);
        RecordingWebView.scripts.clear();
        return shell;
    }

    /** Runs the main looper for the given time (animations, delayed posts). */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The actions sent to the page, as onActionFromNative("name", data) calls. */
    public static List<String> sentToPage() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (String script : RecordingWebView.scripts) {
            sent.add(script.substring(script.indexOf("onActionFromNative(", script.indexOf("&&"))).replaceAll(";$", ""));
        }
        return sent;
    }

    /** The page's web view in the activity, or null. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The web view reports that the page has loaded, as a browser does. */
    public static void pageFinished(Activity activity) {
        WebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    /** The first shown text view below root with the given text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
