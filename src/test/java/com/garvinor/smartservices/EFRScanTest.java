package com.garvinor.smartservices;

import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import com.fenvabex.mfl.face.Result;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.garvinor.app.EFRDataRepository;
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
import org.robolectric.shadows.ShadowCamera;

/**
 * The page's face and passport scans through the shell: the SDK configuration the clients ask for is
 * refused by the server stand-in, or served and refused by the SDK, and the page gets that failure; a
 * scan screen's result (behind the check) reaches the page the same way.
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
        int port = MfpTestServer.efrPort();
        RuntimeEnvironment.getApplication().getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE)
                .edit().putString("UserLang", "en").putString("userHash", "u-1001")
                .putString("efr_ocr_url", "http://127.0.0.1:" + port + "/mfp/api/efr/")
                .putString("efr_liveness_url", "http://127.0.0.1:" + port + "/mfp/api/purelive/").apply();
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
                server = new AdapterServer(MfpTestServer.efrPort(), new File("stubs/server-data.json"), new File("target/efr-posted.log"));
                server.start();
            } catch (BindException busy) { // the previous test's server may hold the port for a moment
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

        // the face screen stores the SDK's verdict and ends with RESULT_OK and isSuccessful; the page gets the verdict
        Result verdict = new Result();
        verdict.bestFaceResult.status = ProcessStatus.FAILED;
        verdict.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.SPOOFING_DETECTED};
        EFRDataRepository.INSTANCE.setResult(verdict);
        shell.onActivityResult(9200, Activity.RESULT_OK, new Intent().putExtra("isSuccessful", true));
        verdict.bestFaceResult.status = ProcessStatus.PASSED;
        verdict.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.OK};
        shell.onActivityResult(9200, Activity.RESULT_OK, new Intent().putExtra("isSuccessful", true));
        shell.onActivityResult(9200, Activity.RESULT_CANCELED, new Intent().putExtra("rsp-value", "close"));
        List<String> sent = PhoneApp.sentToPage();
        assertEquals("onActionFromNative(\"MFLFaceScanResult\", {\"isSuccessful\":false,\"result\":\"FAILED: SPOOFING_DETECTED\"})", sent.get(1));
        assertEquals("onActionFromNative(\"MFLFaceScanResult\", {\"isSuccessful\":true,\"result\":\"PASSED\"})", sent.get(2));
        assertEquals("onActionFromNative(\"MFLFaceScanResult\", {\"isSuccessful\":false,\"rsp-value\":\"close\"})", sent.get(3));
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
    public void aServedConfigurationThatTheSDKRefusesOrThatBreaksItsDecryptionReachesThePageAndStartsNoScreen() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        served = MfpTestServer.startEfr();
        List<RecordedRequest> asked = new CopyOnWriteArrayList<>();
        String[] configuration = {"unsigned-configuration"};
        served.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/mfp/api/efr/")) return new MockResponse().setResponseCode(404);
                asked.add(request);
                return new MockResponse().setBody(request.getPath().endsWith("GetTemporaryKey")
                        ? "{\"code\":7,\"expiry\":\"2027-01-31\",\"value\":\"a2V5\"}" : "{\"data\":\"" + configuration[0] + "\"}");
            }
        });

        while (shadowOf(shell).getNextStartedActivityForResult() != null) { // what the shell started before
        }
        List<String> face = pageGetsAnswerTo("MFLFaceScan");
        assertEquals("[onActionFromNative(\"MFLFaceScanResult\", {\"isSuccessful\":false,\"result\":\"INVALID_CONFIGURATION\"})]",
                face.toString());
        PhoneApp.RecordingWebView.scripts.clear();
        assertEquals("[onActionFromNative(\"MDRDocScanResult\", {\"isSuccessful\":false,\"result\":\"INVALID_CONFIGURATION\"})]",
                pageGetsAnswerTo("MDRDocScan").toString());
        PhoneApp.RecordingWebView.scripts.clear();
        String zeros = "AAAAAAAAAAAAAAAAAAAAAA=="; // 16 bytes: a key, an IV and an encrypted part that decrypts to bad padding
        configuration[0] = zeros + "." + zeros + "." + zeros + ".c2ln.a2V5";
        List<String> broken = pageGetsAnswerTo("MDRDocScan");
        assertTrue(broken.toString(), broken.get(0).startsWith("onActionFromNative(\"MDRDocScanResult\", "
                + "{\"isSuccessful\":false,\"result\":\"javax.crypto.BadPaddingException"));

        assertNull(shadowOf(shell).getNextStartedActivityForResult());
        assertEquals(4, asked.size());
        for (RecordedRequest request : asked) {
            assertEquals("u-1001", request.getHeader("Authorization"));
        }
        assertEquals("/mfp/api/efr/rhapi/Mgmt/GetTemporaryKey", asked.get(1).getPath());
    }
}
