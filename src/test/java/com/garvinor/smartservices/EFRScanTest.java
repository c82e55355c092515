package com.garvinor.smartservices;

import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvabex.mdr.DocumentReaderSDK;
import com.fenvabex.mfl.face.SDK;
import com.garvinor.app.EFRDocScanActivity;
import com.garvinor.app.EFRFacialProcessActivity;
import com.garvinor.network.MfpTestServer;
import com.worklight.androidgap.api.WL;
import com.worklight.server.AdapterServer;

import java.io.File;
import java.net.BindException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page's face and passport scans through the shell: the SDK configuration the clients ask for is
 * refused by the server stand-in, and the page gets that failure; a scan screen's result (behind the
 * check) reaches the page the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class EFRScanTest {

    private AdapterServer server;
    private MockWebServer served;
    private MainActivity shell;

    @Before
    public void setUp() throws Exception {
        PhoneApp.realDevice();
        RuntimeEnvironment.getApplication().getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE)
                .edit().putString("UserLang", "en").putString("userHash", "u-1001").apply();
        shell = MainActivityStartTest.startShell();
        run(100);
        PhoneApp.pageFinished(shell);
        run(2_000);
        PhoneApp.RecordingWebView.scripts.clear();
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) server.stop();
        if (served != null) served.shutdown();
    }

    private void startServerStandIn() throws Exception {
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
    }

    private List<String> pageGetsAnswerTo(String action) throws InterruptedException {
        WL.getInstance().sendActionToNative(action, "{}");
        MfpTestServer.await(() -> !PhoneApp.sentToPage().isEmpty());
        return PhoneApp.sentToPage();
    }

    @Test
    public void faceScanEndsAtTheRefusedConfigurationAndAScreenResultReachesThePage() throws Exception {
        startServerStandIn();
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
        startServerStandIn();
        assertEquals("[onActionFromNative(\"MDRDocScanResult\", {\"isSuccessful\":false,\"result\":\"403\"})]",
                pageGetsAnswerTo("MDRDocScan").toString());
        assertNull(shadowOf(shell).getNextStartedActivity());

        shell.onActivityResult(9500, Activity.RESULT_OK, new Intent().putExtra("isSuccessful", true)
                .putExtra("result", "{\"scanResult\":{\"success\":true,\"data\":{\"documentNumber\":[\"P1234567\"]}}}"));
        assertEquals("onActionFromNative(\"MDRDocScanResult\", {\"isSuccessful\":true,\"result\":"
                + "\"{\\\"scanResult\\\":{\\\"success\\\":true,\\\"data\\\":{\\\"documentNumber\\\":[\\\"P1234567\\\"]}}}\"})",
                PhoneApp.sentToPage().get(1));
    }

    @Test
    public void aServedConfigurationGoesToTheSDKsOwnCheckAndTheScanScreenStarts() throws Exception {
        served = MfpTestServer.start(shell);
        List<RecordedRequest> asked = new CopyOnWriteArrayList<>();
        served.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/mfp/api/efr/")) return new MockResponse().setResponseCode(404);
                asked.add(request);
                return new MockResponse().setBody(request.getPath().endsWith("GetTemporaryKey")
                        ? "{\"code\":7,\"expiry\":\"2027-01-31\",\"value\":\"a2V5\"}" : "{\"data\":\"unsigned-configuration\"}");
            }
        });

        while (shadowOf(shell).getNextStartedActivityForResult() != null) { // what the shell started before
        }
        WL.getInstance().sendActionToNative("MFLFaceScan", "{}");
        MfpTestServer.await(() -> shadowOf(shell).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult face = shadowOf(shell).getNextStartedActivityForResult();
        WL.getInstance().sendActionToNative("MDRDocScan", "{}");
        MfpTestServer.await(() -> shadowOf(shell).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult passport = shadowOf(shell).getNextStartedActivityForResult();

        assertEquals(EFRFacialProcessActivity.class.getName(), face.intent.getComponent().getClassName());
        assertEquals(9200, face.requestCode);
        assertEquals("u-1001", face.intent.getStringExtra("tokenValue1"));
        assertEquals(EFRDocScanActivity.class.getName(), passport.intent.getComponent().getClassName());
        assertEquals(9500, passport.requestCode);
        assertEquals(3, asked.size());
        for (RecordedRequest request : asked) {
            assertEquals("u-1001", request.getHeader("Authorization"));
        }
        assertEquals("/mfp/api/efr/rhapi/Mgmt/GetTemporaryKey", asked.get(1).getPath());
        // the SDKs' own checks refused what was served: the face SDK stays uninitialised, the reader not ready
        assertFalse(ReflectionHelpers.<Boolean>getField(SDK.getInstance(), "isInitialized"));
        assertFalse(DocumentReaderSDK.INSTANCE.getDocumentReaderIsReady());
        assertTrue(PhoneApp.sentToPage().isEmpty());
    }
}
