/*
 * Gives every item the same padding on all four sides of its RecyclerView cell, so neighbours end
 * up twice that far apart; for example, an offset of 8 px leaves 8 px at the list edge and 16 px
 * between two items.
 */
package com.garvinor.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ServiceAdapterDecor extends RecyclerView.ItemDecoration {

private int mItemOffset;

public ServiceAdapterDecor(int itemOffset) {
        mItemOffset = itemOffset;
        }

public ServiceAdapterDecor(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

@Override
public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
}
