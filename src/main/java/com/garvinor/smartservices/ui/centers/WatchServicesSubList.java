/*
 * Lists the service centers of one category in a curved Wear list. The recycler setup picks one of
 * the shared center lists in Utils by the intent's "id" extra and passes it, with a type label, to
 * WatchServicesAdapter. A tap on any row except the first looks up the center at position minus
 * one and starts WatchOfficeLocationActivity with its phone, address, coordinates and service type
 * as string extras. The WearableListView click callbacks do nothing.
 */
package com.garvinor.smartservices.ui.centers;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WearableListView;
import android.view.View;

import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.WatchServicesAdapter;
import com.garvinor.smartservices.models.ServiceCenterModel;
import com.garvinor.smartservices.ui.WatchOfficeLocationActivity;
import com.garvinor.smartservices.util.CustomScrollingLayoutCallback;
import com.garvinor.smartservices.util.MyDividerItemDecoration;
import com.garvinor.smartservices.util.RecyclerTouchListener;
import com.garvinor.smartservices.util.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class WatchServicesSubList extends WearableActivity implements WearableListView.ClickListener {

    /**
     * After setup this refers to one of the Utils lists itself, not a copy. For an id other than
     * 0, 1 or 2 it stays the empty list created in the recycler setup.
     */
    private ArrayList<ServiceCenterModel> serviceCenterModels;
    /**
     * Passed to the adapter and left as "" for an unknown id.
     */
    private String recyclerItemType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_services_sub_list_layout);
        recyclerViewSetup();
    }

    private void recyclerViewSetup() {

        final WearableRecyclerView wearableRecyclerView = findViewById(R.id.listView1);

        final CustomScrollingLayoutCallback customScrollingLayoutCallback = new CustomScrollingLayoutCallback();

        wearableRecyclerView.setLayoutManager(new WearableLinearLayoutManager(this, customScrollingLayoutCallback));

        // Circular-scroll settings: the touch area covers the full bezel fraction, and a 90-degree
        // sweep scrolls one screen.
        wearableRecyclerView.setBezelFraction(1f);
        wearableRecyclerView.setScrollDegreesPerScreen(90);

        //Create line separator
        wearableRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, 1, 0));


        serviceCenterModels = new ArrayList<>();

        // requireNonNull throws if the intent has no extras. getInt returns 0 for a missing "id",
        // which selects the police list.
        int id = Objects.requireNonNull(getIntent().getExtras()).getInt("id");
        switch (id) {
            case 0:
                serviceCenterModels = Utils.policeServiceCenters;
                recyclerItemType = "POLICE";
                break;
            case 1:
                serviceCenterModels = Utils.civilServiceCenters;
                recyclerItemType = "CIVIL_DEFENCE";
                break;
            case 2:
                serviceCenterModels = Utils.trafficServiceCenters;
                recyclerItemType = "TRRAFIC";
                break;
            default:
                break;
        }

        WatchServicesAdapter watchServicesAdapter = new WatchServicesAdapter(this, serviceCenterModels, recyclerItemType);
        wearableRecyclerView.setAdapter(watchServicesAdapter);

        wearableRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, wearableRecyclerView,
                new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Row 0 does not map to a center, and row n maps to element n - 1. For
                        // example, tapping row 3 opens the center at index 2.
                        if (position != 0){
                            String phone = serviceCenterModels.get(position - 1).getPhone_en();
                            String serviceCenterAddress = serviceCenterModels.get(position - 1).getServiceCenterAddress();
                            String latitude = serviceCenterModels.get(position - 1).getLatitude();
                            String longitude = serviceCenterModels.get(position - 1).getLongitude();
                            String serviceType = serviceCenterModels.get(position - 1).getServiceType();

                            // The extra keys must match the ones WatchOfficeLocationActivity
                            // reads, and the coordinates must be numeric strings because that
                            // screen parses them.
                            Intent locationIntent = new Intent(WatchServicesSubList.this, WatchOfficeLocationActivity.class);
                            locationIntent.putExtra("phone", phone);
                            locationIntent.putExtra("address", serviceCenterAddress);
                            locationIntent.putExtra("latitudeKey", latitude);
                            locationIntent.putExtra("longitudeKey", longitude);
                            locationIntent.putExtra("serviceType", serviceType);
                            startActivity(locationIntent);
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }
        ));
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {

    }

    @Override
    public void onTopEmptyRegionClick() {

    }
}
