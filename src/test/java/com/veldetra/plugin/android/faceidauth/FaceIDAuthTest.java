package com.veldetra.plugin.android.faceidauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvinor.smartservices.R;
import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Face-ID plugin as Cordova loads it from res/xml/config.xml and calls it. */
@RunWith(RobolectricTestRunner.class)
public class FaceIDAuthTest {
    /** A phone with the face sensor and one enrolled face; the test plays the user's scan. */
    static class EnrolledFace extends FaceManager {
        AuthenticationCallback scan;

        @Override
        public boolean isHardwareDetected() {
            return true;
        }

        @Override
        public boolean hasEnrolledTemplates() {
            return true;
        }

        @Override
        public void authenticate(Object crypto, CancellationSignal cancel, int flags, AuthenticationCallback callback, Handler handler) {
            scan = callback;
        }
    }

    /** The page's side of one call. */
    static class PageCall extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();

        PageCall() {
            super("FaceIDAuth0", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }
    }

    private final EnrolledFace face = new EnrolledFace();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        HwFaceManagerFactory.setFaceManager(face);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        HwFaceManagerFactory.setFaceManager(new FaceManager());
    }

    private CordovaPlugin plugin() throws Exception {
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        for (PluginEntry entry : config.getPluginEntries()) {
            if (entry.service.equals("FaceIDAuth")) {
                CordovaPlugin plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
                plugin.privateInitialize(entry.service, new CordovaInterfaceImpl(activity), null, config.getPreferences());
                return plugin;
            }
        }
        throw new AssertionError("FaceIDAuth is not in config.xml");
    }

    private PageCall call(CordovaPlugin plugin, String action, JSONArray args) throws Exception {
        PageCall page = new PageCall();
        assertTrue(action + " is handled", plugin.execute(action, args, page));
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private View dialogView(int id) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FaceAuthDialog");
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void is3DFaceAvailableAnswersYesWithAnEnrolledFaceAndAnErrorWithout() throws Exception {
        PageCall page = call(plugin(), "is3DFaceAvailable", new JSONArray());
        assertEquals(PluginResult.Status.OK.ordinal(), page.results.get(0).getStatus());
        assertEquals("YES", page.results.get(0).getStrMessage());

        HwFaceManagerFactory.setFaceManager(new FaceManager()); // a phone without the sensor
        page = call(plugin(), "is3DFaceAvailable", new JSONArray());
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
    }

    @Test
    public void faceAuthAnswersThePageAfterASuccessfulScan() throws Exception {
        PageCall page = call(plugin(), "FaceAuth", new JSONArray());
        assertNotNull("the scan started", face.scan);
        assertTrue(page.results.isEmpty());

        face.scan.onAuthenticationSucceeded(new FaceManager.AuthenticationResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FaceIDUiHelper.SUCCESS_DELAY_MILLIS));

        assertEquals(1, page.results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), page.results.get(0).getStatus());
        assertEquals("{\"withFingerprint\":true}", page.results.get(0).getMessage());
    }

    @Test
    public void faceAuthAfterTheActivitySavedItsStateAnswersThePageWithAnError() throws Exception {
        CordovaPlugin plugin = plugin();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, new android.os.Bundle());
        PageCall page = call(plugin, "FaceAuth", new JSONArray());
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
    }

    @Test
    public void aFailedScanOffersRetryAndCancelAnswersThePageWithAnError() throws Exception {
        PageCall page = call(plugin(), "FaceAuth", new JSONArray());
        face.scan.onAuthenticationFailed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Authintication Faild", ((TextView) dialogView(R.id.fingerprint_status)).getText().toString());
        assertTrue(dialogView(R.id.retry_button).isEnabled());
        assertTrue(page.results.isEmpty());

        dialogView(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
        assertEquals("Cancelled", page.results.get(0).getStrMessage());
        assertNull("the dialog is gone", activity.getFragmentManager().findFragmentByTag("FaceAuthDialog"));
    }

    @Test
    public void setLocaleSwitchesTheActivityStrings() throws Exception {
        call(plugin(), "setLocale", new JSONArray().put("AR"));

        assertEquals("ar", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("تم التعرف على الوجه", activity.getString(R.string.faceID_success));
    }
}
