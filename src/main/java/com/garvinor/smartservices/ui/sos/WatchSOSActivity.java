/*
 * Shows the list of emergency services on the watch and opens the matching SOS screen when an
 * entry is tapped. onCreate picks the Arabic or English string array and the matching layout
 * direction from Utils.SELETED_LANGUAGE. recyclerSetup then builds the adapter, the curved layout
 * manager and a touch listener that turns the tapped position into the next activity. viewMapping
 * must run first, since both steps use the views it looks up.
 */
package com.garvinor.smartservices.ui.sos;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.SOSWatchAdapter;
import com.garvinor.smartservices.util.CustomScrollingLayoutCallback;
import com.garvinor.smartservices.util.RecyclerTouchListener;
import com.garvinor.smartservices.util.Utils;

public class WatchSOSActivity extends WearableActivity {

    private WearableRecyclerView mWearableRecyclerView;
    private RelativeLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        viewMapping();
        String[] sosList;
        int layoutDir;
        // Only the exact code "ar" selects right-to-left and the Arabic array; any other value
        // falls back to left-to-right English.
        if (Utils.SELETED_LANGUAGE.equals("ar")) {
            layoutDir = View.LAYOUT_DIRECTION_RTL;
            sosList = getResources().getStringArray(R.array.emergency_services_array_ar);
        }else{
            layoutDir = View.LAYOUT_DIRECTION_LTR;
            sosList = getResources().getStringArray(R.array.emergency_services_array_en);
        }
        // Set on the parent layout, which the views inside it inherit unless they set their own
        // direction.
        parentLayout.setLayoutDirection(layoutDir);
        recyclerSetup(sosList);
    }

    private void recyclerSetup(String[] sosList) {
        SOSWatchAdapter adapter = new SOSWatchAdapter(sosList, WatchSOSActivity.this);
        CustomScrollingLayoutCallback customScrollingLayoutCallback =
                new CustomScrollingLayoutCallback();
        mWearableRecyclerView.setLayoutManager(
                new WearableLinearLayoutManager(this, customScrollingLayoutCallback));
        // These settings tune the circular scrolling gesture: the whole bezel width counts as the
        // scroll area, and 90 degrees of circular motion scroll one screen.
        mWearableRecyclerView.setBezelFraction(1f);
        mWearableRecyclerView.setScrollDegreesPerScreen(90);
        mWearableRecyclerView.setAdapter(adapter);
        // Taps are handled by this touch listener rather than by the adapter, which only receives
        // the strings and the context.
        mWearableRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, mWearableRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tapped position is shifted down by one before matching. For example,
                // position 3 becomes case 2 and opens SosCivilActivity, positions 1 and 2 both
                // open SosRequestActivity, and position 0 or anything above 3 does nothing.
                switch (position - 1) {
                    case 0:
                        Intent sosRequest = new Intent(WatchSOSActivity.this, SosRequestActivity.class);
                        startActivity(sosRequest);
                        break;
                    case 1:
                        Intent sosRequest1 = new Intent(WatchSOSActivity.this, SosRequestActivity.class);
                        startActivity(sosRequest1);
                        break;
                    case 2:
                        Intent adPoliceIntent = new Intent(WatchSOSActivity.this, SosCivilActivity.class);
                        startActivity(adPoliceIntent);
                        break;
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void viewMapping() {
        parentLayout = findViewById(R.id.parent_layout);
        mWearableRecyclerView = (WearableRecyclerView) findViewById(R.id.listSos);
    }
}
