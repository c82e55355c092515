/*
 * Shows on the watch a list of notifications handed over as a JSON string in the launching intent.
 * onCreate binds the no-data views, reads the string and passes it to recyclerViewSetup. That
 * method first fills notificationModelList through getNotificationWear and only then chooses
 * between attaching an adapter and showing the localized no-data message. The parsed list is the
 * only state these steps share.
 */
package com.garvinor.smartservices.ui.notification;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.GenericAdapter;
import com.garvinor.smartservices.models.NotificationModel;
import com.garvinor.smartservices.util.CustomScrollingLayoutCallback;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.MyDividerItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchNotificationList extends WearableActivity {

    /**
     * Filled only by getNotificationWear and created anew on each recyclerViewSetup call, so
     * models never carry over between setups.
     */
    ArrayList<NotificationModel> notificationModelList;
    private RelativeLayout noDataLayout;
    private TextView noDataTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_traffic_fine_layout);

        noDataLayout = (RelativeLayout)findViewById(R.id.layout_no_data);
        noDataTV = (TextView)findViewById(R.id.tvNoData);

        recyclerViewSetup(getIntentData());
    }

    /**
     * Requires the intent to carry extras holding a notiListStr string, because getExtras returns
     * null when there are none and the getString call would then fail.
     */
    private String getIntentData(){
        Bundle bd = getIntent().getExtras();
        String data = bd.getString("notiListStr");
        return data;
    }

    private void recyclerViewSetup(String data){
        WearableRecyclerView wearableRecyclerView = (WearableRecyclerView)findViewById(R.id.listView1);
        notificationModelList = new ArrayList<>();
        // Parsing must happen before the size check below, which reads the filled list.
        getNotificationWear(data);
        CustomScrollingLayoutCallback customScrollingLayoutCallback =
                new CustomScrollingLayoutCallback();
        wearableRecyclerView.setLayoutManager(
                new WearableLinearLayoutManager(this, customScrollingLayoutCallback));
        wearableRecyclerView.setBezelFraction(1f);
        wearableRecyclerView.setScrollDegreesPerScreen(90);
        // Use custom item decoration.
        wearableRecyclerView.addItemDecoration(
                new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 0));
        // An empty list leaves the recycler without an adapter and shows the no-data message
        // instead. This covers a false flag, an empty array or a parse error.
        if (notificationModelList.size() > 0) {
            wearableRecyclerView.setAdapter(new GenericAdapter(this, "NOTIFICATION", notificationModelList));
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTV.setText(LanguageManager.instance().getValue("no_data_found"));

        }
    }

    /**
     * Adds nothing unless the top-level isSuccessful flag is true.
     */
    public void getNotificationWear(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.getBoolean("isSuccessful")) {
                JSONArray noti = new JSONArray();
                // The Notification value may be an array or a single object. For example
                // {"isSuccessful":true,"Notification":{...}} is wrapped into a one-element array,
                // so the loop handles both shapes the same way.
                if (obj.get("Notification") instanceof JSONArray) {
                    noti = obj.getJSONArray("Notification");
                } else {
                    noti.put(obj.getJSONObject("Notification"));
                }
                // Each item must hold all five string keys. A missing one throws, the catch ends
                // the loop, and the items added before it stay in the list.
                for (int i = 0; i < noti.length(); i++) {
                    JSONObject noti1 = noti.getJSONObject(i);
                    String id = noti1.getString("id");
                    String status = noti1.getString("status");
                    String englishText = noti1.getString("textEnglish");
                    String arabicText = noti1.getString("textArabic");
                    String date = noti1.getString("notificationDate");

                    // The constructor takes the two texts and the date first and the id and status
                    // last, which differs from the order they are read in.
                    notificationModelList.add(new NotificationModel(englishText,arabicText,date,id,status));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
