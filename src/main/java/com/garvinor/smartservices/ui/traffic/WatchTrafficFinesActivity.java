/*
 * Shows a wearable list of traffic fines parsed from the JSON string passed in the launching
 * intent under "fineStr". onCreate binds the views, then wearableRecyclerSetup styles the
 * WearableRecyclerView, fills trafficFinesModel through getTrafficFineListWear, and either
 * attaches a GenericAdapter or reveals the no-data layout. Parsing runs synchronously on the main
 * thread before any adapter exists, so the list is complete when shown and is not updated
 * afterwards.
 */
package com.garvinor.smartservices.ui.traffic;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.GenericAdapter;
import com.garvinor.smartservices.models.TrafficFinesModel;
import com.garvinor.smartservices.util.Constants;
import com.garvinor.smartservices.util.CustomScrollingLayoutCallback;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.MyDividerItemDecoration;
import com.garvinor.smartservices.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchTrafficFinesActivity extends WearableActivity {

    /**
     * Rows built by getTrafficFineListWear; wearableRecyclerSetup creates the list fresh and is
     * the only place that reads it.
     */
    ArrayList<TrafficFinesModel> trafficFinesModel;
    RelativeLayout noDataLayout;
    ImageView noDataBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before viewSetup, because its findViewById lookups search this layout.
        setContentView(R.layout.main_traffic_fine_layout);
        Bundle bundle = getIntent().getExtras();
        String str = bundle.getString("fineStr");
        // Returns the no-data message view and also stores the layout and image views that the
        // empty branch of wearableRecyclerSetup makes visible and animates.
        TextView textView = viewSetup();
        wearableRecyclerSetup(str, textView);
    }

    private TextView viewSetup() {
        noDataLayout = findViewById(R.id.layout_no_data);
        noDataBTN = findViewById(R.id.ivNoData);
        return findViewById(R.id.tvNoData);
    }

    // Wearable recycler view configuration
    private void wearableRecyclerSetup(String str, TextView textView) {
        WearableRecyclerView listView = findViewById(R.id.listView1);
        CustomScrollingLayoutCallback customScrollingLayoutCallback = new CustomScrollingLayoutCallback();
        listView.setLayoutManager(new WearableLinearLayoutManager(this, customScrollingLayoutCallback));
        // A bezel fraction of 1 and 90 degrees per screen tune the circular scrolling gesture, so
        // a 90-degree sweep scrolls one screen height.
        listView.setBezelFraction(1f);
        listView.setScrollDegreesPerScreen(90);
        int orientation = LinearLayout.VERTICAL;
        int padding = 0;
        listView.addItemDecoration(new MyDividerItemDecoration(this, orientation, padding));
        // The list has to exist before parsing, because getTrafficFineListWear appends to it
        // rather than returning a list.
        trafficFinesModel = new ArrayList<>();
        getTrafficFineListWear(str);
        int size = trafficFinesModel.size();
        // Zero rows covers every failure path too: malformed JSON, isSuccessful false, or an
        // exception before the first ticket is added all leave the list empty and show the
        // localized "no_data_found" text.
        if (size > 0) {
            GenericAdapter genericAdapter = new GenericAdapter(trafficFinesModel, this, Constants.TRRAFIC_FINES);
            listView.setAdapter(genericAdapter);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            Utils.Animate(noDataBTN, this);
            textView.setText(LanguageManager.instance().getValue("no_data_found"));
        }
    }

    /**
     * Appends one TrafficFinesModel per ticket to trafficFinesModel. Any JSON error is caught and
     * printed, so tickets added before the failing one stay in the list and the rest are dropped.
     */
    public void getTrafficFineListWear(String str) {
        try {
            JSONObject jsonObj = new JSONObject(str);
            boolean isSuccess = jsonObj.getBoolean("isSuccessful");

            if (isSuccess) {
                JSONArray jsonArray = new JSONArray();

                // The result is either an array of tickets or a single ticket object
                Object ff = jsonObj.get("GetTicketsResult");
                // A lone object such as {"GetTicketsResult": {...}} is wrapped into a one-element
                // array, so the loop below handles both shapes the same way.
                if (ff instanceof JSONArray) {
                    jsonArray = jsonObj.getJSONArray("GetTicketsResult");
                } else {
                    JSONObject json1 = jsonObj.getJSONObject("GetTicketsResult");
                    jsonArray.put(json1);
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    // TicketTime, TotalAmountAfterDiscount and MaterialsList are required;
                    // getString or getJSONObject throws if one is missing, which ends the loop at
                    // that ticket.
                    String TicketTime = jsonObject2.getString("TicketTime");
                    String TotalAmountAfterDiscount = jsonObject2.getString("TotalAmountAfterDiscount");

                    // Only one "TicketMaterial" is read per ticket: the object itself, or the first
                    // entry when it is an array. Missing descriptions are read as empty strings.
                    JSONObject MaterialsList = jsonObject2.getJSONObject("MaterialsList");
                    Object materialObj = MaterialsList.opt("TicketMaterial");
                    JSONObject TicketMaterial = materialObj instanceof JSONArray
                            ? ((JSONArray) materialObj).optJSONObject(0)
                            : MaterialsList.optJSONObject("TicketMaterial");
                    // optJSONObject(0) gives null for an empty array and optJSONObject gives null
                    // for a missing or non-object key; the empty object makes optString return ""
                    // in both cases.
                    if (TicketMaterial == null) {
                        TicketMaterial = new JSONObject();
                    }
                    String MaterialEnglishDesc = TicketMaterial.optString("MaterialEnglishDesc");
                    String MaterialArabicDesc = TicketMaterial.optString("MaterialArabicDesc");

                    // The first and fourth constructor arguments are always empty strings here.
                    trafficFinesModel.add(new TrafficFinesModel("", TicketTime, TotalAmountAfterDiscount, "", MaterialEnglishDesc, MaterialArabicDesc));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
