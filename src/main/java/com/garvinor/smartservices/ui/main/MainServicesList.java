/*
 * Shows the watch's main service menu and links it to the paired phone over the Wearable Data
 * Layer. On create it loads the saved language, fills the WearableRecyclerView from a
 * language-specific string array and builds a GoogleApiClient. Connecting adds the message and
 * data listeners and then resolves mNode, which every message to the phone needs. Taps on
 * login-gated items set a response flag, show the loader and ask ServicesManagerWear for data;
 * results come back either through onResult or as a data item on the notification path, which
 * opens the matching screen only once its flag is set. Data items also sync the user profile into
 * shared preferences and restart the activity when the phone's language differs from the stored
 * one.
 */
package com.garvinor.smartservices.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.MainServicesAdapter;
import com.garvinor.smartservices.models.user.UserData;
import com.garvinor.smartservices.services.DataLayerListenerService;
import com.garvinor.smartservices.services.ServicesManagerWear;
import com.garvinor.smartservices.services.UIResultWear;
import com.garvinor.smartservices.ui.BaseActivity;
import com.garvinor.smartservices.ui.centers.WatchServiceCenterMainActivity;
import com.garvinor.smartservices.ui.notification.WatchNotificationList;
import com.garvinor.smartservices.ui.sos.WatchSOSActivity;
import com.garvinor.smartservices.ui.traffic.WatchTrafficFinesActivity;
import com.garvinor.smartservices.ui.traffic.WatchTrafficSummaryList;
import com.garvinor.smartservices.util.CustomScrollingLayoutCallback;
import com.garvinor.smartservices.util.RecyclerTouchListener;
import com.garvinor.smartservices.util.SharedPreferencesUtil;
import com.garvinor.smartservices.util.Utils;

import com.worklight.wlclient.api.WLClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself for client connection events and for data, message and capability callbacks. It
 * is also the UIResultWear receiver that ServicesManagerWear calls with onResult or onFailure for
 * a named request.
 */
public class MainServicesList extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener,
        MessageApi.MessageListener,
        CapabilityApi.CapabilityListener, UIResultWear {
    /**
     * Message path sent to the phone with no payload, 700 ms after create and 200 ms after each
     * resume.
     */
    private static final String REQUEST_FOR_LANGUAGE_CHANGE = "/wear-language-request";
    private static final String TAG = "MainServicesList";
    private GoogleApiClient mGoogleApiClient;
    private WearableRecyclerView mRecyclerView;
    /**
     * Menu labels handed to the adapter. setupViews fills them from the Arabic or the default
     * array, depending on Utils.SELETED_LANGUAGE.
     */
    String[] serviceName;
    /**
     * Target node for messages. Only resolveNode sets it, and while it is null every send is
     * skipped and only logged.
     */
    Node mNode;
    /**
     * Each flag is set when its menu item is tapped and cleared when onDataChanged opens that
     * item's screen. A data item on the notification path therefore opens a screen only for an
     * item the user tapped.
     */
    private boolean isResponseNotification=false;
    private boolean isResponseTrafficSummary=false;
    private boolean isResponseTrafficFine=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_services_layout);
        WLClient.createInstance(getApplicationContext());
        // The language must be loaded before setupViews, which picks the label array from it.
        // setupViews must run before werableRecyclerSetup, which needs both mRecyclerView and
        // serviceName.
        Utils.SELETED_LANGUAGE = SharedPreferencesUtil.getValue(this, "USER_LANG", "en");
        Utils.populateServiceCenters();
        setupViews();
        werableRecyclerSetup();
        // The client is only built here. onStart and onResume call connect, and onConnected
        // finishes the setup.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The delay lets the connection and node lookup run first. If mNode is still null when
        // this fires, sendToMobileForLang only logs, and the request is not sent again until the
        // next resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendToMobileForLang(REQUEST_FOR_LANGUAGE_CHANGE);
            }
        }, 700);


    }
    /**
     * Wires the layout manager, dividers and adapter, plus a touch listener that maps tapped rows
     * to screens or data requests.
     */
    private void werableRecyclerSetup() {
        MainServicesAdapter mAdapter = new MainServicesAdapter(serviceName, this);
        // A custom scrolling layout callback alters the items of the
        // WearableRecyclerView as it is scrolled.
        CustomScrollingLayoutCallback customScrollingLayoutCallback =
                new CustomScrollingLayoutCallback();
        mRecyclerView.setLayoutManager(
                new WearableLinearLayoutManager(this, customScrollingLayoutCallback));

        // The dividers provide additional visual cues for the user.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);


        mRecyclerView.setAdapter(mAdapter);


        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(MainServicesList.this, mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Positions are shifted down by one: adapter position 1 gives case 0 (SOS) and
                // position 3 gives case 2 (traffic fines). Position 0 and any position above 5
                // match no case and do nothing.
                switch (position - 1) {
                    case 0:
                        // SOS and service centers open directly, with no login check and no
                        // loader.
                        Intent sosIntent = new Intent(MainServicesList.this, WatchSOSActivity.class);
                        startActivity(sosIntent);
                        break;

                    case 1:

                        Intent intentMap = new Intent(MainServicesList.this, WatchServiceCenterMainActivity.class);
                        startActivity(intentMap);
                        break;

                    case 2:

                        // The flag is set before the login check, so it stays set even when the
                        // user gets the login prompt instead of a request.
                        isResponseTrafficFine=true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading();
                            }
                        });

                        // IS_USER_LOGGED_IN and USER_PROFILE_DATA are written together by the
                        // userprofile branch of onDataChanged; a missing flag reads as false.
                        if (SharedPreferencesUtil.getValue(MainServicesList.this, "IS_USER_LOGGED_IN", false)) {

                            try {

                                // Parses the stored profile with Gson into UserData. A null
                                // result, which Gson gives for an empty string, is treated as
                                // logged out. Any exception, including one from a missing user or
                                // attributes object, hides the loader without showing login.
                                final UserData mUserdata = new Gson().fromJson(SharedPreferencesUtil.getValue(MainServicesList.this, "USER_PROFILE_DATA", ""), UserData.class);
                                if (mUserdata != null) {

                                    // The request name is also the callFrom key that onResult
                                    // switches on, so the three names used in this listener must
                                    // match its cases.
                                    ServicesManagerWear.getDataWatchAdapter(MainServicesList.this, "getTrafficFines",mUserdata.getUser().getAttributes().getUserHash());

                                } else {
                                    showLogin();
                                    hideLoading();
                                }
                            } catch (Exception e) {
                                Log.e("ERROR", "USER DATA PARSING ", e);
                                hideLoading();
                            }

                        } else {
                            // Logged out: the loader is hidden and the login prompt shown, while
                            // the flag set above is left as it is.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showLogin();
                                }
                            });
                        }
                        break;

                    case 3:

                        isResponseTrafficSummary=true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading();
                            }
                        });
                        if (SharedPreferencesUtil.getValue(MainServicesList.this, "IS_USER_LOGGED_IN", false)) {

                            try {

                                // Unlike case 2, this reads userHash through the JSON path
                                // user.attributes.userHash. Only JSONException is caught, so an
                                // empty or malformed profile string just hides the loader.
                                JSONObject mJsonObj = new JSONObject(SharedPreferencesUtil.getValue(MainServicesList.this, "USER_PROFILE_DATA", ""));
                                JSONObject mObjUser = mJsonObj.getJSONObject("user");
                                JSONObject mObjAttr = mObjUser.getJSONObject("attributes");
                                String userHash = mObjAttr.getString("userHash");
                                ServicesManagerWear.getDataWatchAdapter(MainServicesList.this, "getTrafficSummary", userHash);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideLoading();
                            }

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showLogin();
                                }
                            });
                        }
                        break;

                    case 4:

                        // Same flow as case 3, but the request fetches all notifications and its
                        // result opens WatchNotificationList.
                        isResponseNotification=true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading();
                            }
                        });
                        if (SharedPreferencesUtil.getValue(MainServicesList.this, "IS_USER_LOGGED_IN", false)) {
                            try {

                                JSONObject mJsonObj = new JSONObject(SharedPreferencesUtil.getValue(MainServicesList.this, "USER_PROFILE_DATA", ""));
                                JSONObject mObjUser = mJsonObj.getJSONObject("user");
                                JSONObject mObjAttr = mObjUser.getJSONObject("attributes");
                                String userHash = mObjAttr.getString("userHash");
                                ServicesManagerWear.getDataWatchAdapter(MainServicesList.this, "getAllNotifications", userHash);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideLoading();
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showLogin();
                                }
                            });
                        }

                        break;
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Only finds the recycler view and picks the labels. "ar" selects services_array_ar; any other
     * value, including "en", selects services_array.
     */
    private void setupViews() {


        mRecyclerView = (WearableRecyclerView) findViewById(R.id.content_recycler);

        if (Utils.SELETED_LANGUAGE.equals("ar")) {
            serviceName = getResources().getStringArray(R.array.services_array_ar);
        } else {
            serviceName = getResources().getStringArray(R.array.services_array);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Connect is also called in onStart. onConnected re-adds the listeners that onPause
        // removed.
        mGoogleApiClient.connect();
        hideLogin();
        hideLoading();
       // Asks the phone for its language again on every resume, with a shorter delay than in
       // onCreate.
       new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendToMobileForLang(REQUEST_FOR_LANGUAGE_CHANGE);
            }
        }, 200);
    }


    @Override
    protected void onPause() {

        // Listeners are removed before disconnecting, and only while connected; if the client is
        // not connected they are left as they are.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
            Wearable.CapabilityApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        hideLogin();
        hideLoading();
        super.onPause();
    }


    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLogin();
        hideLoading();
    }

    /**
     * Sends the given path with no payload to mNode and logs the status code when delivery fails.
     * It uses the same node and connection guard as sendToMobileForLang.
     */
    private void sendMessageToMobile(String message) {
        if (mNode != null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wearable.MessageApi.sendMessage(
                    mGoogleApiClient, mNode.getId(), message, null).setResultCallback(
                    new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {

                            if (!sendMessageResult.getStatus().isSuccess()) {
                                Log.e(TAG, "Failed to send message with status code: "
                                        + sendMessageResult.getStatus().getStatusCode());
                            }
                        }
                    }
            );
        } else {
            Log.e(TAG, "Not Contected with google ");
        }
    }

    /**
     * Same guard as sendMessageToMobile, but the pending result is ignored, so a failed send
     * leaves no log entry.
     */
    private void sendToMobileForLang(String path) {
        if (mNode != null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wearable.MessageApi.sendMessage(
                    mGoogleApiClient, mNode.getId(), path, null);
        } else {
            Log.e(TAG, "Not Contected with google ");
        }
    }


    /**
     * Queries connected nodes asynchronously, so mNode changes only when the callback runs.
     */
    private void resolveNode() {

        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {

                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                        // Each node overwrites the previous one, so mNode ends as the last node in
                        // the list. With an empty list mNode keeps its previous value, which is
                        // null until a node has been found.
                        for (Node node : nodes.getNodes()) {
                            mNode = node;
                        }
                    }
                });
    }

    /**
     * Runs after each successful connect, so the listeners are added again on every resume.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        DataLayerListenerService.LOGD(TAG, "onConnected():" +
                "WEAR Successfully connected to Google API client");
        Wearable.MessageApi.addListener(mGoogleApiClient, this);

        // resolveNode runs only from this result callback, whatever the status. mNode is therefore
        // looked up after the data listener has been added.
        Wearable.DataApi.addListener(mGoogleApiClient, this)
                .setResultCallback(new ResultCallback<Status>() {

                    @Override
                    public void onResult(Status status) {
                        DataLayerListenerService.LOGD(TAG, "DataApi resCalBck:::" + status);
                        resolveNode();
                    }


                });

    }

    @Override
    public void onConnectionSuspended(int cause) {
        DataLayerListenerService.LOGD(TAG, "onConnectionSuspended(): Connection to Google API client was suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "onConnectionFailed(): Failed to connect, with result: " + result);
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo info) {
        DataLayerListenerService.LOGD(TAG, "onCapabilityChanged(): " + info);
    }

    /**
     * Handles three data item paths for changed items and ignores deleted items. A second pass
     * over the same event handles the language path again.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d(TAG, "onDataChanged: ");
        DataLayerListenerService.LOGD(TAG, "onDataChanged(): " + dataEvents);

        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                String path = event.getDataItem().getUri().getPath();
                Log.e("", "Path of " + path);


                // Notification path: the item may carry notification, fine, summary and status
                // fields. A field counts as absent when it is empty or "false".
                if ("/moiwear/notification".equals(path)) {
                    // Get the data out of the event
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    final String notiStr = dataMapItem.getDataMap().getString("notificationData");
                    final String fineStr = dataMapItem.getDataMap().getString("fineData");
                    final String summaryStr = dataMapItem.getDataMap().getString("summaryData");
                    final String statusCode = dataMapItem.getDataMap().getString("statusCode");
                    final String notLoginStr = dataMapItem.getDataMap().getString("notLogin");

                    DataLayerListenerService.LOGD(TAG, "onDataChanged Noti Wear: " + notiStr);
                    DataLayerListenerService.LOGD(TAG, "onDataChanged Fine Wear: " + fineStr);
                    DataLayerListenerService.LOGD(TAG, "onDataChanged sumry Wear: " + summaryStr);
                    DataLayerListenerService.LOGD(TAG, "onDataChanged Login Wear: " +notLoginStr);
                    DataLayerListenerService.LOGD(TAG, "onDataChanged Login Wear: " +statusCode);

                    // This holds when notLogin is empty or "false". Any other value takes the
                    // else branch, which hides the loader and shows the login prompt.
                    if (notLoginStr.equals("") || notLoginStr.equals("false")) {

                        // Fields are checked in a fixed order: notification, then fines, then
                        // summary, then status code, and the first present one wins. For example,
                        // with notificationData empty and both fineData and summaryData set, the
                        // fines branch runs and the summary is ignored.
                        if (notiStr.equals("") || notiStr.equals("false")) {
                            if (fineStr.equals("") || fineStr.equals("false")) {
                                if (summaryStr.equals("") || summaryStr.equals("false")) {
                                    // If no field is present, nothing happens and the loader stays
                                    // as it is.
                                    if (statusCode.equals("") || statusCode.equals("false")) {

                                    }
                                    else{

                                        // Only statusCode is present, so the summary screen gets
                                        // an empty summaryStr together with this status code.
                                        hideLoading();

                                        // The loader is hidden even when no summary was requested;
                                        // only the screen launch depends on the flag.
                                        if (isResponseTrafficSummary) {
                                        Intent intent = new Intent(MainServicesList.this, WatchTrafficSummaryList.class);
                                        intent.putExtra("summaryStr", summaryStr);
                                        intent.putExtra("statusCode", statusCode);
                                        startActivity(intent);
                                        isResponseTrafficSummary = false;
                                        // Returning leaves onDataChanged entirely, so later events
                                        // in the buffer and the second language pass are skipped.
                                        return;
                                        }

                                    }
                                } else {
                                    hideLoading();

                                    if (isResponseTrafficSummary) {
                                    Intent intent = new Intent(MainServicesList.this, WatchTrafficSummaryList.class);
                                    intent.putExtra("summaryStr", summaryStr);
                                    intent.putExtra("statusCode", statusCode);
                                    startActivity(intent);
                                    isResponseTrafficSummary = false;
                                    return;
                                    }
                                }
                            } else {
                                hideLoading();

                                // The fines screen gets only fineStr; the status code is not
                                // passed on.
                                if (isResponseTrafficFine) {

                                Intent intent = new Intent(MainServicesList.this, WatchTrafficFinesActivity.class);
                                intent.putExtra("fineStr", fineStr);
                                startActivity(intent);
                                isResponseTrafficFine = false;
                                return;
                            }
                            }
                        } else {

                           hideLoading();

                            // The flag is cleared after launch, so a repeated item on this path
                            // does not open the list a second time.
                            if (isResponseNotification) {
                            Intent intent = new Intent(MainServicesList.this, WatchNotificationList.class);
                            intent.putExtra("notiListStr", notiStr);
                            startActivity(intent);
                            isResponseNotification=false;
                            return;
                            }

                        }

                    } else {
                        hideLoading();
                        showLogin();
                    }




                } else if ("/moiwear/language".equals(path)) {
                    // Language path. A restart is needed because the labels are read only once, in
                    // setupViews during onCreate.
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    DataMap map = dataMapItem.getDataMap();
                    String lang_existing = map.getString("LanguageKey");

                    Log.e("", "LANGUAGE IS HERE ::::" + map);

                    // Compares against the stored language, which defaults to "en", so an item
                    // that repeats the current language causes no restart.
                    if (!lang_existing.equals(SharedPreferencesUtil.getValue(MainServicesList.this, "USER_LANG", "en"))) {
                        Utils.SELETED_LANGUAGE = "" + lang_existing;
                        SharedPreferencesUtil.setValue(MainServicesList.this, "USER_LANG", lang_existing);
                        // Starting a fresh instance and finishing this one reruns onCreate, which
                        // reads the new language from preferences.
                        Intent intent = new Intent(MainServicesList.this, MainServicesList.class);
                        startActivity(intent);
                        finish();

                    }

                } else if ("/moiwear/userprofile".equals(path)) {
                    // User profile path. A non-empty userProfileKey marks the user as logged in
                    // and stores the raw profile JSON that the menu cases parse; an empty one
                    // clears both values.
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    String s = dataMapItem.getDataMap().getString("userProfileKey");

                    if (!s.equals("")) {
                        SharedPreferencesUtil.setValue(MainServicesList.this, "IS_USER_LOGGED_IN", true);
                        SharedPreferencesUtil.setValue(MainServicesList.this, "USER_PROFILE_DATA", s);
                    } else {
                        SharedPreferencesUtil.setValue(MainServicesList.this, "IS_USER_LOGGED_IN", false);
                        SharedPreferencesUtil.setValue(MainServicesList.this, "USER_PROFILE_DATA", "");
                    }
                }

            }

            // For the same event, the block above has already stored any differing language. So
            // this comparison matches and no second restart happens.
            if (event.getType() == DataEvent.TYPE_CHANGED) {

                String path = event.getDataItem().getUri().getPath();

                if ("/moiwear/language".equals(path)) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    String lang_existing = dataMapItem.getDataMap().getString("LanguageKey");

                    Log.e("", "LANGUAGE IS HERE from Phone ::::" + lang_existing);

                    if (!lang_existing.equals(SharedPreferencesUtil.getValue(MainServicesList.this, "USER_LANG", "en"))) {
                        if (!lang_existing.equals("")) {
                            lang_existing = dataMapItem.getDataMap().getString("LanguageKey");
                        } else {
                            lang_existing = "en";
                        }
                        Utils.SELETED_LANGUAGE = "" + lang_existing;
                        SharedPreferencesUtil.setValue(MainServicesList.this, "USER_LANG", lang_existing);
                        Intent intent = new Intent(MainServicesList.this, MainServicesList.class);
                        startActivity(intent);
                        finish();
                    }


                }


            }
        }

    }

    /**
     * Each message from the phone is shown as a long toast of its path; the payload is not read.
     */
    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        DataLayerListenerService.LOGD(TAG, "onMessageReceived: " + messageEvent);
        showToast(messageEvent.getPath());
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * ServicesManagerWear calls this with the request name used in the click handler. Each known
     * name opens its screen with result.toString() as the extra.
     */
    @Override
    public void onResult(Object result, String callFrom) {
        switch (callFrom) {
            case "getTrafficSummary":
                Log.d(TAG, "onResult: " + result.toString());
                hideLoading();

                Intent intent = new Intent(MainServicesList.this, WatchTrafficSummaryList.class);
                intent.putExtra("summaryStr", result.toString());
                // The summary screen gets a fixed status code here, while the data item route
                // passes the one sent by the phone.
                intent.putExtra("statusCode", "123");
                startActivity(intent);
                break;
            case "getAllNotifications":

                Intent intent2 = new Intent(MainServicesList.this, WatchNotificationList.class);
                intent2.putExtra("notiListStr", result.toString());
                startActivity(intent2);
                break;

            case "getTrafficFines":
                Intent intent3 = new Intent(MainServicesList.this, WatchTrafficFinesActivity.class);
                Log.d(TAG, "onResult: " + result.toString());
                intent3.putExtra("fineStr", result.toString());
                startActivity(intent3);
                break;


        }
        // Runs after the switch for every callFrom, including unknown names, so the loader is
        // hidden after each result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    /**
     * A failed request only hides the loader: no message is shown, and the response flag set on
     * tap stays set.
     */
    @Override
    public void onFailure(String callFrom) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }


}
