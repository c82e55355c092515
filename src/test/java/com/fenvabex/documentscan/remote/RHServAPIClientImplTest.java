package com.fenvabex.documentscan.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvinor.efr.APIConstants;
import com.garvinor.efr.PureLiveSDKAPIClientImplTest;
import com.garvinor.efr.data.DocumentRequest;
import com.garvinor.models.MDRResponseModel;
import com.garvinor.network.MfpTestServer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The OCR back-end's REST client against a local server, where the base-URL setting points. */
@RunWith(RobolectricTestRunner.class)
public class RHServAPIClientImplTest {

    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = MfpTestServer.startEfr();
        APIConstants.mdrBaseUrl = "http://127.0.0.1:" + MfpTestServer.efrPort() + "/mfp/api/efr/";
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void analyseDocumentPostsThePassportAndHandsOnTheAnalysis() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"transactionId\":\"tx-9\",\"data\":{\"textFields\":null}}"));

        Object reply = PureLiveSDKAPIClientImplTest.outcome(RHServAPIClientImpl.INSTANCE.analyseDocument("Bearer t-2",
                new DocumentRequest("com.garvinor.smartservices", "front-b64", null)));

        MDRResponseModel analysis = (MDRResponseModel) reply;
        assertTrue(analysis.getSuccess());
        assertEquals("tx-9", analysis.getTransactionId());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /mfp/api/efr/sdk/ocr/analyze HTTP/1.1", request.getRequestLine());
        assertEquals("Bearer t-2", request.getHeader("Authorization"));
        assertEquals("{\"bundleId\":\"com.garvinor.smartservices\",\"document\":\"front-b64\"}", request.getBody().readUtf8());
    }

    @Test
    public void anHttpErrorBecomesItsCodeAndAnythingElseAGeneralMessage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("<html>gateway</html>"));

        assertEquals("500", PureLiveSDKAPIClientImplTest.outcome(RHServAPIClientImpl.INSTANCE.config("Bearer t-2")));
        assertEquals("Something went wrong", PureLiveSDKAPIClientImplTest.outcome(RHServAPIClientImpl.INSTANCE.analyseDocument("Bearer t-2",
                new DocumentRequest("com.garvinor.smartservices", "front-b64", null))));
    }
}
