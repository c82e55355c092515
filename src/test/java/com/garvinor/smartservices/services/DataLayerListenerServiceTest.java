package com.garvinor.smartservices.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.garvinor.smartservices.ui.main.MainServicesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerListenerServiceTest {

    @Test
    public void answersCountToItsSenderAndStartsTheMenuForStartActivity() throws Exception {
        DataLayerListenerService service = Robolectric.setupService(DataLayerListenerService.class);
        DataLayerFakes.ConnectedClient client = new DataLayerFakes.ConnectedClient();
        service.mGoogleApiClient = client;

        service.onDataChanged(DataLayerFakes.buffer(DataLayerFakes.changed("/count", new DataMap())));
        assertEquals(1, client.calls.size());
        assertTrue(client.arguments(0).containsAll(java.util.Arrays.asList("phone-node", "/data-item-received", "wear://phone-node/count")));

        service.onMessageReceived(message("/start-activity"));
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(MainServicesList.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static MessageEvent message(final String path) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return null; }
            public String getSourceNodeId() { return "phone-node"; }
        };
    }
}
