package com.garvinor.network.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.garvinor.network.MfpTestServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch-data cache and the SOS call, against a local MobileFirst server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SmartWatchServiceManagerTest {
    private static final String NOTIFICATIONS = "UserProfileJAdapter/profile/user/notifications";
    private static final String SUMMARY = "UserProfileJAdapter/profile/traffic/summary";
    private static final String FINES = "TrafficServices/watch/traffic/fines";

    private final Context context = RuntimeEnvironment.getApplication();
    /** Adapter path -> [status, body] the server answers with. */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MockWebServer server;

    @Before
    public void start() throws Exception {
        // the manager keeps its preferences in static fields, and each test has a new application
        for (String name : new String[]{"cachePrefs", "cacheEditor"}) {
            Field field = SmartWatchServiceManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        SmartWatchServiceManager.init(context);
        server = MfpTestServer.start(context);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Object[] answer = answers.get(request.getPath().replace("/mfp/adapters/", ""));
                return new MockResponse().setResponseCode((Integer) answer[0]).setBody((String) answer[1]);
            }
        });
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void answer(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    private final SmartWatchServiceManager.DataCallback data = (text, fromCache) -> events.add(text + (fromCache ? " (cache)" : ""));

    @Test
    public void preloadCachesTheThreePathsWithProgressAndCompletion() throws Exception {
        answer(NOTIFICATIONS, 200, "{\"notifications\":[]}");
        answer(SUMMARY, 200, "{\"ticketsCount\":2}");
        answer(FINES, 500, "down");

        SmartWatchServiceManager.preloadAllData(context, new SmartWatchServiceManager.PreloadCallback() {
            @Override
            public void onPreloadStart() {
                events.add("start");
            }

            @Override
            public void onPreloadProgress(int completed, int total) {
                events.add(completed + "/" + total);
            }

            @Override
            public void onPreloadComplete() {
                events.add("complete");
            }
        });
        MfpTestServer.await(() -> events.contains("complete"));
        assertEquals(Arrays.asList("start", "1/3", "2/3", "3/3", "complete"), events);
        // a failed path counts towards completion but is not cached
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(SmartWatchServiceManager.hasCachedData(NOTIFICATIONS),
                SmartWatchServiceManager.hasCachedData(SUMMARY), SmartWatchServiceManager.hasCachedData(FINES)));
        assertEquals("Just now", SmartWatchServiceManager.getTimeSinceSync(SUMMARY));
        assertEquals("Never synced", SmartWatchServiceManager.getTimeSinceSync(FINES));
    }

    @Test
    public void getDataGivesTheCacheThenChangedFreshDataAndFalseOfflineWithoutCache() throws Exception {
        // two callers at once with nothing cached (the watch's LOGIN and traffic share a path): both are answered
        answer(NOTIFICATIONS, 200, "[old]");
        SmartWatchServiceManager.getData(context, NOTIFICATIONS, data);
        SmartWatchServiceManager.getData(context, NOTIFICATIONS, data);
        MfpTestServer.await(() -> events.size() == 2);

        answer(NOTIFICATIONS, 200, "[new]");
        SmartWatchServiceManager.getData(context, NOTIFICATIONS, data);
        MfpTestServer.await(() -> events.size() == 4);
        assertEquals(Arrays.asList("[old]", "[old]", "[old] (cache)", "[new]"), events);

        // offline: the cache alone, or "false" when nothing is cached
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartWatchServiceManager.getData(context, NOTIFICATIONS, data);
        SmartWatchServiceManager.getData(context, FINES, data);
        assertEquals(Arrays.asList("[new] (cache)", "false"), events.subList(4, events.size()));
    }

    @Test
    public void timeSinceSyncIsWordedByAge() {
        long now = System.currentTimeMillis();
        context.getSharedPreferences("watch_service_cache", Context.MODE_PRIVATE).edit()
                .putLong(NOTIFICATIONS + "_timestamp", now - 5 * 60_000)
                .putLong(SUMMARY + "_timestamp", now - 90 * 60_000)
                .putLong(FINES + "_timestamp", now - 30 * 3600_000L).commit();
        assertEquals("5 min ago", SmartWatchServiceManager.getTimeSinceSync(NOTIFICATIONS));
        assertEquals("1 hours ago", SmartWatchServiceManager.getTimeSinceSync(SUMMARY));
        assertEquals("1 days ago", SmartWatchServiceManager.getTimeSinceSync(FINES));
    }

    @Test
    public void sosCallReportsSuccessOrEachFailure() throws Exception {
        SmartWatchServiceManager.SOSCallback callback = new SmartWatchServiceManager.SOSCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                events.add("ok " + response.optString("serviceMessage"));
            }

            @Override
            public void onFailure(String errorMessage) {
                events.add(errorMessage);
            }
        };
        JSONObject sos = new JSONObject().put("simMobileNumber", "0501234567").put("latitude", "25.2").put("longitude", "55.3");

        answer("Utilities/general/sos/send", 200, "{\"isSuccessful\":true,\"serviceMessage\":\"Help is on the way\"}");
        SmartWatchServiceManager.sendSOSServiceCall(context, sos, callback);
        MfpTestServer.await(() -> events.size() == 1);
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST /mfp/adapters/Utilities/general/sos/send", sent.getMethod() + " " + sent.getPath());
        assertEquals(sos.toString(), sent.getBody().readUtf8());

        answer("Utilities/general/sos/send", 200, "queued");
        SmartWatchServiceManager.sendSOSServiceCall(context, sos, callback);
        MfpTestServer.await(() -> events.size() == 2);

        answer("Utilities/general/sos/send", 503, "busy");
        SmartWatchServiceManager.sendSOSServiceCall(context, sos, callback);
        MfpTestServer.await(() -> events.size() == 3);

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartWatchServiceManager.sendSOSServiceCall(context, sos, callback);
        // the client words the HTTP status after its code; the code is what is checked
        assertEquals(Arrays.asList("ok Help is on the way", "Response parsing error.", "SOS Service Failed: 503",
                "No internet connection available."), events.stream().map(e -> e.replaceAll("HTTP (\\d+) .*", "$1")).collect(Collectors.toList()));
    }
}
