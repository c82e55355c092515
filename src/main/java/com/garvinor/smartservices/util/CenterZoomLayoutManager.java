/*
 * Scales RecyclerView children by their distance from the middle of the view while scrolling along
 * the configured orientation. Each scroll override first lets LinearLayoutManager move the
 * children. It then sets every visible child's scale by linear interpolation, from 1 at the center
 * down to 0.85 at 90% of the half-size and beyond. Scale is only updated inside these scroll
 * calls.
 */
package com.garvinor.smartservices.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//Applies scaling to the item in the center.
public class CenterZoomLayoutManager extends LinearLayoutManager {

    /**
     * Largest reduction: the farthest children end at 1 - 0.15 = 0.85.
     */
    private final float mShrinkAmount = 0.15f;
    /**
     * Fraction of the half-height or half-width over which the shrink ramps up; further out, the
     * scale stays at the minimum.
     */
    private final float mShrinkDistance = 0.9f;
    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning 0 for a horizontal manager reports that no vertical scroll happened.
        if (getOrientation() == RecyclerView.VERTICAL) {
            int scrolled = super.scrollVerticallyBy(dx, recycler, state);
            float midpoint = getHeight() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.f;
                // Example: a height of 400 gives a midpoint of 200 and d1 of 180; a child centered
                // at 290 has d 90 and scale 1 - 0.15 * 90 / 180 = 0.925, while one centered at 390
                // is capped at d 180 and scale 0.85.
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        } else {
            return 0;
        }
    }

    /**
     * Scale the child views based on the distance to center.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Same interpolation as the vertical case, measured along the width using the left and
        // right edges.
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.f;
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        } else {
            return 0;
        }
    }
}
