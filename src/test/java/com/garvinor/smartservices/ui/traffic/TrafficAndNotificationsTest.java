package com.garvinor.smartservices.ui.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garvinor.network.MfpTestServer;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.dialogs.LoginDialog;
import com.garvinor.smartservices.ui.WatchScreens;
import com.garvinor.smartservices.ui.main.MainServicesList;
import com.garvinor.smartservices.ui.notification.WatchNotificationList;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Menu rows 3-5 fetch from MOIWatch on the server stand-in (port of mfpclient.properties). */
@RunWith(RobolectricTestRunner.class)
public class TrafficAndNotificationsTest {
    @Rule
    public final WatchScreens.Server server = new WatchScreens.Server();

    /** Taps the menu row and returns the texts of the screen its server answer opens. */
    private static List<String> open(int row, Class<? extends Activity> screen) throws Exception {
        final MainServicesList menu = Robolectric.buildActivity(MainServicesList.class).setup().get();
        WatchScreens.tapRow(menu.findViewById(R.id.content_recycler), row);
        MfpTestServer.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        return WatchScreens.texts(shown.getWindow().getDecorView());
    }

    @Test
    public void finesSummaryAndNotificationsOfTheUserAreShownWithTheirRows() throws Exception {
        WatchScreens.logIn("u-1001");
        assertEquals(Arrays.asList("Traffic Fines", "Exceeding the speed limit by 20 km/h", "400 AED", "Parking in a prohibited place", "200 AED"),
                open(3, WatchTrafficFinesActivity.class));
        assertEquals(Arrays.asList("Black Points", "4", "Traffic Fines", "600", "Vehicles Count", "2", "Accidents Count", "0", "Tickets Count", "2"),
                open(4, WatchTrafficSummaryList.class));
        assertEquals(Arrays.asList("Your payment has been received.", "2026-12-10", "09:32:42"),
                open(5, WatchNotificationList.class));
    }

    @Test
    public void noRecordFoundWhenTheServerHasNone() throws Exception {
        WatchScreens.logIn("u-1002");
        assertEquals(Arrays.asList("No record found"), open(3, WatchTrafficFinesActivity.class));
        assertEquals(Arrays.asList("No record found"), open(4, WatchTrafficSummaryList.class));
        assertEquals(Arrays.asList("No record found"), open(5, WatchNotificationList.class));
    }

    @Test
    public void loggedOutGetsTheLoginDialogAndNoRequest() throws Exception {
        MainServicesList menu = Robolectric.buildActivity(MainServicesList.class).setup().get();
        for (int row = 3; row <= 5; row++) {
            WatchScreens.tapRow(menu.findViewById(R.id.content_recycler), row);
            MfpTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
            LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
            assertTrue(login.isShowing());
            assertTrue(WatchScreens.texts(login.getWindow().getDecorView()).get(0).startsWith("You are not logged in"));
            login.dismiss();
        }
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        assertTrue(server.posted().isEmpty());
    }
}
