/*
 * Wear screen that pages through ImageAdapter's content in a GridViewPager. A DotsPageIndicator
 * bound to the pager marks the current page.
 */
package com.garvinor.smartservices.ui.centers;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.ImageAdapter;

public class WatchServiceCenterMainActivity extends WearableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_center_main_layout);

        GridViewPager pager = findViewById(R.id.pager);

        pager.setAdapter(new ImageAdapter(this));

        DotsPageIndicator dotsPageIndicator = findViewById(R.id.page_indicator);
        // Binding after the adapter is set lets the indicator read the pager's page count.
        dotsPageIndicator.setPager(pager);
    }

}
