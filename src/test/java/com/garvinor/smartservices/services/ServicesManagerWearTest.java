package com.garvinor.smartservices.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;


import com.google.gson.JsonObject;
import com.garvinor.smartservices.ui.WatchScreens;
import com.worklight.wlclient.api.WLClient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch's MOIWatch calls reach the MobileFirst server named in mfpclient.properties. */
@RunWith(RobolectricTestRunner.class)
public class ServicesManagerWearTest {
    @Rule
    public final WatchScreens.Server server = new WatchScreens.Server();
    private final BlockingQueue<String[]> results = new LinkedBlockingQueue<>();
    private Screen screen;

    private class Screen extends ContextWrapper implements UIResultWear {
        Screen(Application base) {
            super(base);
        }

        @Override
        public void onResult(Object result, String caller) {
            results.add(new String[]{caller, String.valueOf(result)});
        }
    }

    @Before
    public void createClient() {
        Application app = RuntimeEnvironment.getApplication();
        WLClient.createInstance(app);
        screen = new Screen(app);
    }

    @Test
    public void trafficFinesOfTheUserComeFromTheAdapter() throws Exception {
        ServicesManagerWear.getDataWatchAdapter(screen, "getTrafficFines", "u-1001");

        String[] result = results.poll(10, TimeUnit.SECONDS);
        assertEquals("getTrafficFines", result[0]);
        assertEquals(2, new JSONObject(result[1]).getJSONArray("GetTicketsResult").length());
    }

    @Test
    public void sosRequestIsPostedAndAnswered() throws Exception {
        ServicesManagerWear.callSosRequest(screen, "sendSOSRequest", "{\"userHash\":\"u-1001\",\"sosType\":\"Civil_Defence\"}");

        String[] result = results.poll(10, TimeUnit.SECONDS);
        assertEquals("sendSOSRequest", result[0]);
        assertEquals("SOS-0001", new JSONObject(result[1]).getString("requestNo"));
        JsonObject posted = server.posted().get(0);
        assertEquals("MOIWatch/sendSOSRequest", posted.get("procedure").getAsString());
        assertEquals("u-1001", posted.get("user").getAsString());
    }
}
