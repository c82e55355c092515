/*
 * Scales each wearable list child after layout, so it shrinks as its center moves away from the
 * vertical middle of the parent.
 */
package com.garvinor.smartservices.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableLinearLayoutManager;

public class CustomScrollingLayoutCallback extends WearableLinearLayoutManager.LayoutCallback {
    /**
     * How much should we scale the icon at most.
     */
    private static final float MAX_ICON_PROGRESS = 0.65f;

    @Override
    public void onLayoutFinished(View child, RecyclerView parent) {
        float centerOffset = ((float) child.getHeight() / 2.0f) / (float) parent.getHeight();
        float yRelativeToCenterOffset = (child.getY() / parent.getHeight()) + centerOffset;

        // Example: a 400-high parent and a 100-high child at y 250 give 0.125 + 0.625 = 0.75, so
        // progress is 0.25 and scale is 0.75; the cap keeps the scale at least 0.35.
        float progresstoCenter = Math.abs(0.5f - yRelativeToCenterOffset);
        progresstoCenter = Math.min(progresstoCenter, MAX_ICON_PROGRESS);

        child.setScaleX(1 - progresstoCenter);
        child.setScaleY(1 - progresstoCenter);
    }
}
