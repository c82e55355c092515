/*
 * Handles wearable data layer events and messages for the app. onCreate builds a GoogleApiClient
 * with the Wearable API and connects it, onDestroy disconnects it, and both event handlers use
 * that one client. Each changed data item whose path is /count is answered with a message to the
 * node named in the item's URI host, on /data-item-received. A message on /start-activity opens
 * MainServicesList.
 */
package com.garvinor.smartservices.services;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.garvinor.smartservices.ui.main.MainServicesList;

import java.util.concurrent.TimeUnit;

public class DataLayerListenerService extends WearableListenerService {

    private static final String TAG = "DataLayerService";

    /**
     * Public path constants; within this class only COUNT_PATH is matched against incoming items.
     */
    public static final String COUNT_PATH = "/count";
    public static final String IMAGE_PATH = "/image";
    public static final String MOI_WEAR_DATA_PATH = "/moiwear/notification";
    public static final String MOI_WEAR_USER_PROFILE_DATA = "/moiwear/userprofile";
    public static final String MOI_WEAR_LANGUAGE_CHANGE = "/moiwear/language";
    public static final String MOI_WEAR_USER_STATS = "/moiwear/userStats";

    public static final String IMAGE_KEY = "photo";

    private static final String START_ACTIVITY_PATH = "/start-activity";
    private static final String DATA_ITEM_RECEIVED_PATH = "/data-item-received";
    /**
     * Package-private client created in onCreate, so the handlers rely on onCreate having run
     * first.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        LOGD(TAG, "onDataChanged: " + dataEvents.toString());
        // When this test passes, the call blocks the listener thread for up to 30 seconds; if
        // connecting fails, the method returns and no event in the buffer is handled.
        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
            ConnectionResult connectionResult = mGoogleApiClient
                    .blockingConnect(30, TimeUnit.SECONDS);
            Log.e(TAG, "DataLayerListenerService connected Wear ");
            if (!connectionResult.isSuccess()) {
                Log.e(TAG, "DataLayerListenerService failed to connect to GoogleApiClient, "
                        + "error code: " + connectionResult.getErrorCode());
                return;
            }
        }

        for (DataEvent event : dataEvents) {
            Uri uri = event.getDataItem().getUri();
            String path = uri.getPath();
            // For an item URI with host n1 and path /count, the message goes to node n1 and its
            // payload is the whole URI string in the platform default charset.
            if (COUNT_PATH.equals(path)) {
                String nodeId = uri.getHost();
                String message = uri.toString();
                byte[] payload = message.getBytes();
                // The pending result of sendMessage is not waited on, so the loop continues
                // without knowing whether delivery succeeded.
                Wearable.MessageApi.sendMessage(mGoogleApiClient, nodeId, DATA_ITEM_RECEIVED_PATH, payload);
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        LOGD(TAG, "onMessageReceived: " + messageEvent.getPath());
        // The path must match exactly; any other message path is only logged.
        if (messageEvent.getPath().equals(START_ACTIVITY_PATH)) {
            Intent startIntent = new Intent(this, MainServicesList.class);
            // NEW_TASK is required because startActivity is called from a Service context, not an
            // Activity.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
        }
    }

    /**
     * Log.d wrapper
     *
     * @param tag
     * @param message
     */
    public static void LOGD(final String tag, String message) {
        Log.d(tag, message);
    }
}
