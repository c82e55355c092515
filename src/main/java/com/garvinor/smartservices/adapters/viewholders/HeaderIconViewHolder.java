/*
 * Holds a row view and looks up its ImageView with id ivIcon once, at construction, so binding
 * code can set the icon without another search.
 */
package com.garvinor.smartservices.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;

public final class HeaderIconViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivIcon;

    public HeaderIconViewHolder(View itemView) {
        super(itemView);
        ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
    }
}
