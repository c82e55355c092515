package com.garvinor.smartservices.ui.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvinor.network.MfpTestServer;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.ui.WatchScreens;
import com.garvinor.smartservices.ui.main.MainServicesList;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The SOS menu: ambulance and police dial 999, civil defence sends the chosen address to MOIWatch. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {
    @Rule
    public final WatchScreens.Server server = new WatchScreens.Server();

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WatchSOSActivity sosMenu() {
        MainServicesList menu = Robolectric.buildActivity(MainServicesList.class).setup().get();
        WatchScreens.tapRow(menu.findViewById(R.id.content_recycler), 1);
        return next(menu, WatchSOSActivity.class);
    }

    private static SosCivilActivity civilDefence() {
        WatchSOSActivity sos = sosMenu();
        WatchScreens.tapRow(sos.findViewById(R.id.listSos), 3);
        return next(sos, SosCivilActivity.class);
    }

    @Test
    public void ambulanceAndPoliceDial999() {
        WatchSOSActivity sos = sosMenu();
        RecyclerView rows = sos.findViewById(R.id.listSos);
        assertEquals(Arrays.asList("Select emergency service you need", "Ambulance", "Police", "Civil Defence"), WatchScreens.texts(rows));
        for (int row = 1; row <= 2; row++) {
            WatchScreens.tapRow(rows, row);
            SosRequestActivity request = next(sos, SosRequestActivity.class);
            request.findViewById(R.id.yesBTN).performClick();
            Intent dial = shadowOf(request).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(Uri.parse("tel:999"), dial.getData());
        }
    }

    @Test
    public void civilDefenceSendsTheChosenAddressThenShowsSuccessAndGoesBackToTheMenu() throws Exception {
        WatchScreens.logIn("u-1001");
        final SosCivilActivity civil = civilDefence();
        final RecyclerView addresses = civil.findViewById(R.id.listCivil);
        MfpTestServer.await(() -> addresses.getAdapter().getItemCount() > 1);
        assertEquals(Arrays.asList("Please select your current location in which the incident has occured", "Home",
                "Street 12, Villa 4,0500000000, \nDubai"), WatchScreens.texts(addresses));

        addresses.findViewHolderForAdapterPosition(1).itemView.performClick();
        MfpTestServer.await(() -> shadowOf(civil).peekNextStartedActivity() != null);
        JsonObject posted = server.posted().get(server.posted().size() - 1);
        assertEquals("MOIWatch/sendSOSRequest", posted.get("procedure").getAsString());
        String params = URLDecoder.decode(posted.get("body").getAsString().substring("params=".length()), StandardCharsets.UTF_8);
        JsonObject sent = JsonParser.parseString(params).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("u-1001", sent.get("userHash").getAsString());
        assertEquals("Street 12, Villa 4", sent.get("address_1").getAsString());
        assertEquals("", sent.get("address_2").getAsString());
        assertEquals("25.2048", sent.get("latitude").getAsString());
        assertEquals("Civil_Defence", sent.get("sosType").getAsString());

        SosSuccessActivity success = next(civil, SosSuccessActivity.class);
        assertEquals(Arrays.asList("We are on the way...", "Your request has been\nsuccessfully sent", "Done"),
                WatchScreens.texts(success.getWindow().getDecorView()));
        success.findViewById(R.id.doneBTN).performClick();
        Intent home = shadowOf(success).getNextStartedActivity();
        assertEquals(MainServicesList.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(success.isFinishing());
    }

    @Test
    public void noAddressesWhenLoggedOutOrWhenTheUserHasNone() throws Exception {
        String noAddress = "You do not have any addresses please be sure to log in and add addresses from the MOI application";
        SosCivilActivity loggedOut = civilDefence();
        assertEquals(Arrays.asList(noAddress), WatchScreens.texts(loggedOut.findViewById(R.id.layout_no_data)));
        assertTrue(server.posted().isEmpty());

        WatchScreens.logIn("u-1002");
        final SosCivilActivity none = civilDefence();
        MfpTestServer.await(() -> !server.posted().isEmpty() && none.findViewById(R.id.layout_no_data).isShown());
        assertEquals(Arrays.asList(noAddress), WatchScreens.texts(none.findViewById(R.id.layout_no_data)));
    }

    @Test
    public void aFailedAddressRequestHidesTheLoaderAndShowsNoAddresses() throws Exception {
        WatchScreens.logIn("u-unknown");
        final SosCivilActivity civil = civilDefence();
        MfpTestServer.await(() -> civil.findViewById(R.id.layout_no_data).isShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
