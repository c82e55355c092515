/*
 * Shows a five-row wearable summary of a traffic profile, parsed from the JSON string passed under
 * "summaryStr". onCreate maps the views, creates trafficSummaryModel, fills it with
 * getTrafficSummaryWear, and only then calls wearableRecyclerSetup, which checks the list size to
 * choose between a GenericAdapter and the no-data layout. The order matters: the recycler setup
 * reads both mWearableRecyclerView and the filled list, so it has to come after viewMapping and
 * parsing.
 */
package com.garvinor.smartservices.ui.traffic;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.GenericAdapter;
import com.garvinor.smartservices.models.TrafficSummaryModel;
import com.garvinor.smartservices.util.Constants;
import com.garvinor.smartservices.util.CustomScrollingLayoutCallback;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class WatchTrafficSummaryList extends WearableActivity {

    private TextView noDataTV;
    private ImageView noDataIV;
    private RelativeLayout noDataParent;
    ArrayList<TrafficSummaryModel> trafficSummaryModel;
    private WearableRecyclerView mWearableRecyclerView;
    String statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_traffic_fine_layout);
        Bundle bundle = getIntent().getExtras();
        String str = bundle.getString("summaryStr");
        // Kept in a field, read from the same intent extras as the summary string.
        statusCode = bundle.getString("statusCode");
        viewMapping();
        trafficSummaryModel = new ArrayList<>();
        getTrafficSummaryWear(str);
        wearableRecyclerSetup();
    }

    private void wearableRecyclerSetup() {
        CustomScrollingLayoutCallback customScrollingLayoutCallback = new CustomScrollingLayoutCallback();
        mWearableRecyclerView.setLayoutManager(new WearableLinearLayoutManager(this, customScrollingLayoutCallback));
        // Uses the stock vertical DividerItemDecoration rather than the custom one the fines
        // screen uses.
        mWearableRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mWearableRecyclerView.setBezelFraction(1f);
        mWearableRecyclerView.setScrollDegreesPerScreen(90);
        // The list holds either zero or five rows, so this test separates a full parse from any
        // failure.
        int size = trafficSummaryModel.size();
        if (size > 0) {
            // This GenericAdapter overload takes the context first, with TRRAFIC_PROFILE as the
            // row type.
            GenericAdapter genericAdapter = new GenericAdapter(this, trafficSummaryModel, Constants.TRRAFIC_PROFILE);
            mWearableRecyclerView.setAdapter(genericAdapter);
        } else {
            noDataParent.setVisibility(View.VISIBLE);
            Utils.Animate(noDataIV, this);
            noDataTV.setText(LanguageManager.instance().getValue("no_data_found"));
        }
    }

    private void viewMapping() {
        mWearableRecyclerView = findViewById(R.id.listView1);
        noDataParent = findViewById(R.id.layout_no_data);
        noDataTV = findViewById(R.id.tvNoData);
        noDataIV = findViewById(R.id.ivNoData);
    }


    /**
     * All seven values are read before the first add, so a missing key or a false isSuccessful
     * leaves the list empty instead of half filled; any exception is caught and printed.
     */
    public void getTrafficSummaryWear(String str) {
        try {
            JSONObject jsonObj = new JSONObject(str);
            if (jsonObj.getBoolean("isSuccessful")) {
                // The profile object supplies the vehicle, accident and ticket counts, and the
                // fines object supplies black points and the ticket amount.
                JSONObject objProfile = jsonObj.getJSONObject("TrafficProfileSummary");
                JSONObject objFine = jsonObj.getJSONObject("TrafficFinesSummaryResult");
                String BlackPoints = objFine.getString("BlackPoints");
                String TicketsAmount = objFine.getString("TicketsAmount");
                String VehiclesCount = objProfile.getString("VehiclesCount");
                String AccidentsCount = objProfile.getString("AccidentsCount");
                String TicketsCount = objProfile.getString("TicketsCount");
                // Each row carries an English label, the value as a string, and an Arabic label,
                // in that order.
                trafficSummaryModel.add(new TrafficSummaryModel("Black Points", BlackPoints, "النقاط السوداء"));
                trafficSummaryModel.add(new TrafficSummaryModel("Traffic Fines", TicketsAmount, "المخالفات المرورية"));
                trafficSummaryModel.add(new TrafficSummaryModel("Vehicles Count", VehiclesCount, "عدد المركبات"));
                trafficSummaryModel.add(new TrafficSummaryModel("Accidents Count", AccidentsCount, "عدد الحوادث"));
                trafficSummaryModel.add(new TrafficSummaryModel("Tickets Count", TicketsCount, "عدد المخالفات"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
