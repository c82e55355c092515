package com.garvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.fenvabex.mdr.MDROutput;
import com.fenvabex.mdr.enums.FeedbackStatus;
import com.fenvabex.mdr.handler.DocumentReaderCompletionHandler;
import com.garvinor.network.MfpTestServer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The passport scan screen: the reader's licence check refuses (no licence here); behind it, a
 * captured passport goes to the MobileFirst adapter and the analysis comes back as the screen's result.
 */
@RunWith(RobolectricTestRunner.class)
public class EFRDocScanActivityTest {

    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = MfpTestServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static EFRDocScanActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EFRDocScanActivity.class)
                .putExtra("themeColor", Color.rgb(20, 57, 118)).putExtra("tokenValue1", "t-2");
        return Robolectric.buildActivity(EFRDocScanActivity.class, intent).setup().get();
    }

    /** What the reader does once a passport is captured (behind its licence check). */
    private static void captured(EFRDocScanActivity screen, String imageFront) {
        DocumentReaderCompletionHandler completion = ReflectionHelpers.getField(screen, "completionHandler");
        completion.onCompleted(FeedbackStatus.COMPLETE, new MDROutput(imageFront, null), "");
    }

    @Test
    public void theCapturedPassportIsAnalysedAndItsFieldsAreTheResult() throws Exception {
        server.enqueue(new MockResponse().setBody(new JSONObject().put("data",
                "{\"data\":{\"textFields\":{\"dob\":[\"1990-04-02\"],\"documentNumber\":[\"P1234567\"],\"issuedDate\":[\"2021-05-06\"]}}}").toString()));
        EFRDocScanActivity screen = start();
        assertEquals("The sdk is not initialized, initialize sdk before showing document reader.", ShadowToast.getTextOfLatestToast());

        captured(screen, "cGFzc3BvcnQ=");
        MfpTestServer.await(screen::isFinishing);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST /mfp/adapters/Utilities/face-api/passport-analyze HTTP/1.1", request.getRequestLine());
        assertEquals("{\"bundleId\":\"com.garvinor.smartservices\",\"document\":\"cGFzc3BvcnQ=\",\"token\":\"t-2\",\"additionalProperties\":{}}",
                request.getBody().readUtf8());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(result.getBooleanExtra("isSuccessful", false));
        assertEquals("{\"scanResult\":{\"success\":true,\"data\":{\"dob\":[\"1990-04-02\"],\"documentNumber\":[\"P1234567\"],"
                + "\"issued\":[\"2021-05-06\"]}}}", result.getStringExtra("result"));
    }

    @Test
    public void anAnalysisWithoutFieldsOrAServerErrorEndsWithTheFailureMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":\"{\\\"data\\\":{}}\"}"));
        server.enqueue(new MockResponse().setResponseCode(503).setBody("analysis unavailable"));

        EFRDocScanActivity unread = start();
        captured(unread, "cGFzc3BvcnQ=");
        MfpTestServer.await(unread::isFinishing);
        EFRDocScanActivity failed = start();
        captured(failed, "cGFzc3BvcnQ=");
        MfpTestServer.await(failed::isFinishing);

        assertFalse(shadowOf(unread).getResultIntent().getBooleanExtra("isSuccessful", true));
        assertEquals("{\"success\":false,\"message\":\"Document analysis failed\"}", shadowOf(unread).getResultIntent().getStringExtra("result"));
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
        assertFalse(shadowOf(failed).getResultIntent().getBooleanExtra("isSuccessful", true));
        assertEquals("analysis unavailable", shadowOf(failed).getResultIntent().getStringExtra("result"));
    }
}
