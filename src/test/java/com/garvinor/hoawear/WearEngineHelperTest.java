package com.garvinor.hoawear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.wearengine.StandInWatch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WearEngineHelper's public calls, built as WearEngineProtocolManager builds it, with the stand-in watch present and absent. */
@RunWith(RobolectricTestRunner.class)
public class WearEngineHelperTest {
    private static final String WATCH_APP = "com.garvinor.smartservices.wearable";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private WearEngineHelper helper;

    @Before
    public void build() {
        StandInWatch.reset();
        helper = new WearEngineHelper.Builder(context).setWatchPackageName(WATCH_APP).setWatchAppId("app-id").build();
    }

    private Unit connected(String name) {
        events.add("device " + name);
        return Unit.INSTANCE;
    }

    private Unit sent() {
        events.add("sent");
        return Unit.INSTANCE;
    }

    private Unit error(String message, int code) {
        events.add(code + " " + message);
        return Unit.INSTANCE;
    }

    private void sendAll(File file) {
        helper.sendMessageToWatch("hello", this::connected, this::sent, this::error);
        helper.sendFileToWatch(file, this::connected, this::sent, this::error, progress -> {
            events.add("progress " + progress);
            return Unit.INSTANCE;
        });
        helper.sendLargeMessageToWatch("{\"command\":\"LOGOUT\"}", this::connected, this::sent, this::error);
        helper.isWatchAppInstalled(installed -> {
            events.add("installed " + installed);
            return Unit.INSTANCE;
        }, this::error);
        helper.hasConnectedWatch(available -> {
            events.add("connected " + available);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void messagesFilesAndChecksReachAPresentWatch() throws Exception {
        StandInWatch.pair("WATCH GT 4", "PNX-B19", 1);
        StandInWatch.installApp(WATCH_APP, true);
        File file = new File(context.getFilesDir(), "card.txt");
        Files.write(file.toPath(), "card".getBytes(StandardCharsets.UTF_8));

        sendAll(file);
        assertEquals(Arrays.asList("device WATCH GT 4", "sent", "device WATCH GT 4", "progress 4", "sent",
                "device WATCH GT 4", "sent", "installed true", "connected true"), events);
        List<StandInWatch.Delivery> received = StandInWatch.received();
        assertNull(received.get(0).fileName);
        assertEquals("hello", received.get(0).text());
        assertEquals("card.txt card", received.get(1).fileName + " " + received.get(1).text());
        assertEquals("{\"command\":\"LOGOUT\"}", received.get(2).text());
        assertEquals(0, context.getCacheDir().list().length);

        // an app that is installed but not running takes no message yet still counts as installed
        StandInWatch.installApp(WATCH_APP, false);
        events.clear();
        helper.sendMessageToWatch("hello", this::connected, this::sent, this::error);
        helper.isWatchAppInstalled(installed -> {
            events.add("installed " + installed);
            return Unit.INSTANCE;
        }, this::error);
        assertEquals(Arrays.asList("device WATCH GT 4", "201 Watch app not running", "installed true"), events);
    }

    @Test
    public void anAbsentWatchARefusedPermissionAndAReleasedHelperReportErrors() throws Exception {
        File file = new File(context.getFilesDir(), "card.txt");
        Files.write(file.toPath(), "card".getBytes(StandardCharsets.UTF_8));
        sendAll(file);
        assertEquals(Arrays.asList("16 No connected watch found", "16 No connected watch found", "16 No connected watch found",
                "16 No connected watch found", "connected false"), events);

        StandInWatch.pair("WATCH GT 4", "PNX-B19", 1);
        StandInWatch.answerPermissionRequest(false);
        events.clear();
        helper.sendMessageToWatch("hello", this::connected, this::sent, this::error);
        helper.sendFileToWatch(new File(context.getFilesDir(), "none.txt"), this::connected, this::sent, this::error, null);
        assertEquals(Arrays.asList("7 Insufficient permissions for message transfer",
                "-1004 File does not exist: " + new File(context.getFilesDir(), "none.txt").getAbsolutePath()), events);

        helper.release();
        events.clear();
        helper.sendLargeMessageToWatch("x", this::connected, this::sent, this::error);
        assertEquals(Arrays.asList("-1001 WearEngineHelper has been released"), events);
        assertEquals(0, StandInWatch.received().size());
    }

    @Test
    public void aFirstOversizedMessageToALiteWatchIsRefused() {
        StandInWatch.pair("WATCH FIT", "TIA-B09", 0);
        StandInWatch.installApp(WATCH_APP, true);
        helper.sendLargeMessageToWatch("x".repeat(5000), this::connected, this::sent, this::error);
        helper = new WearEngineHelper.Builder(context).setWatchPackageName(WATCH_APP).setWatchAppId("app-id").build();
        helper.sendMessageToWatch("x".repeat(2000), this::connected, this::sent, this::error);
        assertEquals(Arrays.asList("-1003 Message too large for lite wearable device", "device WATCH FIT",
                "-1003 Message too large for lite wearable device"), events);
        assertEquals(0, StandInWatch.received().size());
    }
}
