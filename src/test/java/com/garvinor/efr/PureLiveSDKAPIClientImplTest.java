package com.garvinor.efr;

import static org.junit.Assert.assertEquals;


import com.garvinor.efr.data.PureLiveCommandResponse;
import com.garvinor.network.MfpTestServer;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Single;

/** The liveness back-end's REST client against a local server, where the base URLs point. */
@RunWith(RobolectricTestRunner.class)
public class PureLiveSDKAPIClientImplTest {

    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = MfpTestServer.startEfr();
        APIConstants.mdrBaseUrl = "http://127.0.0.1:" + MfpTestServer.efrPort() + "/mfp/api/efr/";
        APIConstants.pureLiveBaseUrl = "http://127.0.0.1:" + MfpTestServer.efrPort() + "/mfp/api/purelive/";
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** What the Single hands on: the value, or the error's message. */
    public static <T> Object outcome(Single<T> single) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        single.subscribe(outcome::set, error -> outcome.set(error.getMessage()));
        MfpTestServer.await(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void livenessPostsTheCommandAsTextAndHandsOnTheSignedReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":\"v1.signed.reply\"}"));

        Object reply = outcome(PureLiveSDKAPIClientImpl.INSTANCE.liveness("Bearer t-1", "cmd.part2.part3.part4"));

        assertEquals(new PureLiveCommandResponse("v1.signed.reply"), reply);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /mfp/api/purelive/sdk/liveness HTTP/1.1", request.getRequestLine());
        assertEquals("Bearer t-1", request.getHeader("Authorization"));
        assertEquals("text/plain; charset=utf-8", request.getHeader("Content-Type"));
        assertEquals("cmd.part2.part3.part4", request.getBody().readUtf8());
    }

    @Test
    public void anHttpErrorBecomesItsCodeAndAnythingElseAGeneralMessage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"message\":\"expired\"}"));
        server.enqueue(new MockResponse().setBody("not json"));

        assertEquals("401", outcome(PureLiveSDKAPIClientImpl.INSTANCE.liveness("Bearer old", "cmd")));
        assertEquals("Something went wrong", outcome(PureLiveSDKAPIClientImpl.INSTANCE.config("Bearer t-1")));
        server.takeRequest();
        assertEquals("GET /mfp/api/efr/sdk/configuration HTTP/1.1", server.takeRequest().getRequestLine());
    }
}
