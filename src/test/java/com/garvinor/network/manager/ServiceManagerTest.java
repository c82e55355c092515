package com.garvinor.network.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.garvinor.interfaces.AttachmentFileUIResult;
import com.garvinor.interfaces.ServiceUIResult;
import com.garvinor.interfaces.UIResult;
import com.garvinor.network.MfpTestServer;
import com.garvinor.smartservices.LocationUpdatesService;
import com.garvinor.util.Utils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ServiceManager's requests as the phone's screens make them, against local servers on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    /** Stands in for the screen that calls ServiceManager and keeps what it is told. */
    static class Screen extends ContextWrapper implements UIResult, ServiceUIResult, AttachmentFileUIResult {
        final List<List<Object>> results = new CopyOnWriteArrayList<>();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onResult(Object result) {
            results.add(Arrays.asList(result));
        }

        @Override
        public void onResult(String code, String data, boolean isError) {
            results.add(Arrays.asList(code, data, isError));
        }

        @Override
        public void onResult(Object result, boolean isResult, String filename, String fileAbsolutePath, String absolutePathURL,
                             String fileSize, boolean IsImage, boolean isVideo, boolean isAudio, String errorMessage) {
            results.add(Arrays.asList(result, isResult, filename, fileAbsolutePath, absolutePathURL, fileSize, IsImage, isVideo, isAudio, errorMessage));
        }
    }

    private final Screen screen = new Screen();
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) server.shutdown();
    }

    @Test
    public void attachmentDownloadHandsTheFileTextToTheScreen() throws Exception {
        server = MfpTestServer.start(screen);
        server.enqueue(new MockResponse().setBody("%PDF-1.4 traffic report"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("attachment not found"));

        ServiceManager.getMultiMediaService(screen, "APP-1", "2", "{\"id\":\"7\"}", "Attachments", "download", "",
                true, true, false, "report.pdf", null, "AttachmentFiles", false, 0);
        MfpTestServer.await(() -> screen.results.size() == 1);
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST /mfp/adapters/Attachments/download", sent.getMethod() + " " + sent.getPath());
        assertEquals("params=" + URLEncoder.encode("{\"id\":\"7\"}", "UTF-8"), sent.getBody().readUtf8());
        assertEquals(Arrays.asList("%PDF-1.4 traffic report", true, "AttachmentFiles", "download", "APP-1", "2", true, true, false, "report.pdf"),
                screen.results.get(0));

        // a failed download reports the adapter's own name with false
        ServiceManager.getMultiMediaService(screen, "APP-1", "2", "{\"id\":\"7\"}", "Attachments", "download", "",
                true, true, false, "report.pdf", null, "AttachmentFiles", false, 0);
        MfpTestServer.await(() -> screen.results.size() == 2);
        assertEquals(Arrays.asList("attachment not found", false, "Attachments", "download", "APP-1", "2", true, true, false, "report.pdf"),
                screen.results.get(1));
    }

    @Test
    public void liveLocationQueueIsUploadedRequeuedClearedAndStopped() throws Exception {
        server = MfpTestServer.start(screen);
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        service.requestLocationUpdates();
        SharedPreferences pref = screen.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        pref.edit().putString("liveLocRequestID", "REQ-1")
                .putString("liveLocationTrackingData", "25.1,55.2,2026-01-01T10:00:00.000Z|25.3,55.4,2026-01-01T10:00:10.000Z|").commit();

        // the server keeps the second point back, so it goes back into the queue
        server.enqueue(new MockResponse().setBody("{\"data\":{\"endScheduler\":false,\"incompleteEnable\":true,\"inCompleteDirections\":"
                + "[{\"latitude\":\"25.3\",\"longitude\":\"55.4\",\"mobileDateTime\":1767261610000}]}}"));
        ServiceManager.getLocationTrackingService(screen, "LiveLocation", "track", "REQ-1", service);
        RecordedRequest sent = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /mfp/adapters/LiveLocation/track", sent.getMethod() + " " + sent.getPath());
        assertEquals("{\"requestId\":\"REQ-1\",\"directions\":["
                + "{\"latitude\":\"25.1\",\"longitude\":\"55.2\",\"mobileDateTime\":\"2026-01-01T10:00:00.000Z\"},"
                + "{\"latitude\":\"25.3\",\"longitude\":\"55.4\",\"mobileDateTime\":\"2026-01-01T10:00:10.000Z\"}]}", sent.getBody().readUtf8());
        MfpTestServer.await(() -> pref.getString("liveLocationTrackingData", "").equals("25.3,55.4,2026-01-01T10:00:10.000Z|"));
        assertFalse(pref.getString("lastSucceedLiveLocTime", "").isEmpty());

        // all points taken: the queue is emptied
        server.enqueue(new MockResponse().setBody("{\"data\":{\"endScheduler\":false,\"incompleteEnable\":false}}"));
        ServiceManager.getLocationTrackingService(screen, "LiveLocation", "track", "REQ-1", service);
        MfpTestServer.await(() -> pref.getString("liveLocationTrackingData", "").isEmpty());

        // the server ends the tracking: location updates stop and the request id is cleared
        assertTrue(Utils.requestingLocationUpdates(screen));
        pref.edit().putString("liveLocationTrackingData", "25.5,55.6,2026-01-01T10:00:20.000Z|").commit();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"endScheduler\":true}}"));
        ServiceManager.getLocationTrackingService(screen, "LiveLocation", "track", "REQ-1", service);
        MfpTestServer.await(() -> pref.getString("liveLocRequestID", "").isEmpty());
        assertFalse(Utils.requestingLocationUpdates(screen));
    }

    @Test
    public void textToSpeechGivesTheAudioUrlFromTheETagOrTheError() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("ETag", "\"5f3a-audio\"").setBody("queued"));
        server.enqueue(new MockResponse().setResponseCode(403).setBody("invalid customer id"));
        String url = server.url("/cgi-bin/rsent").toString() + "?customerid=4&lang=en_us&text=";

        ServiceManager.getTextToSpeechFile(screen, url, "Hello+world");
        MfpTestServer.await(() -> screen.results.size() == 1);
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST /cgi-bin/rsent", sent.getMethod() + " " + sent.getPath());
        assertEquals("customerid=4&lang=en_us&text=Hello+world", sent.getBody().readUtf8());
        assertEquals(Arrays.asList("https://rstts.readspeaker.com/cgi-bin/nph-rspeak/5f3a-audio", "getTextToSpeechFile", true),
                screen.results.get(0));

        ServiceManager.getTextToSpeechFile(screen, url, "Hello+world");
        MfpTestServer.await(() -> screen.results.size() == 2);
        assertEquals(Arrays.asList("invalid customer id", "getTextToSpeechFile", false), screen.results.get(1));
    }

    @Test
    public void startUpEmirateLookupHandsTheJsonToTheScreen() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"emirate\":\"Dubai\",\"code\":\"DXB\"}"));

        ServiceManager.getEmiratesWithLatiLong(screen, server.url("/_service/map/reverse/").toString() + "25.2048/55_2708");
        MfpTestServer.await(() -> screen.results.size() == 1);
        assertEquals(Arrays.asList("{\"emirate\":\"Dubai\",\"code\":\"DXB\"}"), screen.results.get(0));
        RecordedRequest sent = server.takeRequest();
        assertEquals("GET /_service/map/reverse/25.2048/55_2708", sent.getMethod() + " " + sent.getPath());
    }
}
