package com.garvinor.services.notifications.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.garvinor.smartservices.R;
import com.garvinor.util.PreferenceUtil;
import com.huawei.hms.push.RemoteMessage;
import com.ibm.mobilefirstplatform.clientsdk.cordovaplugins.push.CDVMFPPush;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HmsPushServiceTest {
    private final HmsPushService service = Robolectric.buildService(HmsPushService.class).create().get();
    private final NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The page's notification callback. */
    static class PageCallback extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();

        PageCallback() {
            super("CDVMFPPush0", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }
    }

    private static RemoteMessage message(String channel) {
        return new RemoteMessage("{\"nid\":\"7\"}", new RemoteMessage.Notification("Road closed", "Sheikh Zayed Road is closed",
                channel, "Road closed", NotificationCompat.PRIORITY_HIGH));
    }

    @After
    public void tearDown() {
        CDVMFPPush.setNotificationCallback(null);
    }

    @Test
    public void aNewTokenIsStoredAndTheMobilizationChannelMadeWithItsSound() {
        service.onNewToken("hms-token-1");

        assertEquals("hms-token-1", PreferenceUtil.getValue(service, "KEY_HMS_TOKEN", ""));
        NotificationChannel channel = notifications.getNotificationChannel("MOI_MOBILIZATION");
        assertNotNull(channel);
        assertEquals("android.resource://com.garvinor.smartservices/" + R.raw.mobilization, channel.getSound().toString());
    }

    @Test
    public void aMessageIsHandedToThePageAndShownOnItsChannel() throws Exception {
        PageCallback page = new PageCallback();
        CDVMFPPush.setNotificationCallback(page);

        service.onMessageReceived(message("MOI_MOBILIZATION"));
        service.onMessageReceived(message("MOI_DEFAULT"));

        JSONObject handed = new JSONObject(page.results.get(0).getMessage());
        assertEquals("Road closed", handed.getString("alert"));
        assertEquals("{\"nid\":\"7\"}", handed.getString("payload"));
        assertTrue(page.results.get(0).getKeepCallback());
        Notification mobilization = shadowOf(notifications).getNotification(155);
        assertEquals("MOI_MOBILIZATION", mobilization.getChannelId());
        assertEquals("Sheikh Zayed Road is closed", shadowOf(mobilization).getContentText().toString());
        assertEquals("MOI_DEFAULT", shadowOf(notifications).getNotification(156).getChannelId());
    }

    @Test
    public void withoutAPageCallbackTheMessageIsStillShown() {
        service.onMessageReceived(message("MOI_MOBILIZATION"));

        assertNotNull(shadowOf(notifications).getNotification(155));
    }
}
