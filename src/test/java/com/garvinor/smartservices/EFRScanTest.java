package com.garvinor.smartservices;

import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvinor.network.MfpTestServer;
import com.worklight.androidgap.api.WL;
import com.worklight.server.AdapterServer;

import java.io.File;
import java.net.BindException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page's face and passport scans through the shell: the SDK configuration the clients ask for is
 * refused by the server stand-in, and the page gets that failure; a scan screen's result (behind the
 * check) reaches the page the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class EFRScanTest {

    private AdapterServer server;
    private MainActivity shell;

    @Before
    public void setUp() throws Exception {
        PhoneApp.realDevice();
        RuntimeEnvironment.getApplication().getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE)
                .edit().putString("UserLang", "en").putString("userHash", "u-1001").apply();
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = new AdapterServer(10080, new File("stubs/server-data.json"), new File("target/efr-posted.log"));
                server.start();
            } catch (BindException busy) { // another build's tests may hold the port for a moment
                server = null;
                if (attempt == 100) throw busy;
                Thread.sleep(100);
            }
        }
        shell = MainActivityStartTest.startShell();
        run(100);
        PhoneApp.pageFinished(shell);
        run(2_000);
        PhoneApp.RecordingWebView.scripts.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<String> pageGetsAnswerTo(String action) throws InterruptedException {
        WL.getInstance().sendActionToNative(action, "{}");
        MfpTestServer.await(() -> !PhoneApp.sentToPage().isEmpty());
        return PhoneApp.sentToPage();
    }

    @Test
    public void faceScanEndsAtTheRefusedConfigurationAndAScreenResultReachesThePage() throws Exception {
        assertEquals("[onActionFromNative(\"MFLFaceScanResult\", {\"isSuccessful\":false,\"result\":\"403\"})]",
                pageGetsAnswerTo("MFLFaceScan").toString());
        assertNull(shadowOf(shell).getNextStartedActivity());

        shell.onActivityResult(9200, Activity.RESULT_OK, new Intent().putExtra("isSuccessful", true));
        shell.onActivityResult(9200, Activity.RESULT_CANCELED, new Intent().putExtra("rsp-value", "close"));
        List<String> sent = PhoneApp.sentToPage();
        assertEquals("onActionFromNative(\"MFLFaceScanResult\", {\"isSuccessful\":true})", sent.get(1));
        assertEquals("onActionFromNative(\"MFLFaceScanResult\", {\"isSuccessful\":false,\"rsp-value\":\"close\"})", sent.get(2));
    }

    @Test
    public void passportScanEndsAtTheRefusedConfigurationAndAScreenResultReachesThePage() throws Exception {
        assertEquals("[onActionFromNative(\"MDRDocScanResult\", {\"isSuccessful\":false,\"result\":\"403\"})]",
                pageGetsAnswerTo("MDRDocScan").toString());
        assertNull(shadowOf(shell).getNextStartedActivity());

        shell.onActivityResult(9500, Activity.RESULT_OK, new Intent().putExtra("isSuccessful", true)
                .putExtra("result", "{\"scanResult\":{\"success\":true,\"data\":{\"documentNumber\":[\"P1234567\"]}}}"));
        assertEquals("onActionFromNative(\"MDRDocScanResult\", {\"isSuccessful\":true,\"result\":"
                + "\"{\\\"scanResult\\\":{\\\"success\\\":true,\\\"data\\\":{\\\"documentNumber\\\":[\\\"P1234567\\\"]}}}\"})",
                PhoneApp.sentToPage().get(1));
    }
}
