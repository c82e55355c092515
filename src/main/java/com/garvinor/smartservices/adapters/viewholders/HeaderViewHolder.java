/*
 * Caches a header row's container and title TextView, found by id when the holder is built;
 * WatchServicesAdapter then sets the container's layout direction and the title text each time it
 * binds a header.
 */
package com.garvinor.smartservices.adapters.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout headerLayout;
    public TextView tvHeader;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        headerLayout = itemView.findViewById(R.id.headerListLL);
        tvHeader = itemView.findViewById(R.id.headerTV);
    }
}
