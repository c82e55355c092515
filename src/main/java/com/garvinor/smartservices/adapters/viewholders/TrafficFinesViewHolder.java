/*
 * Caches two TextViews of a row, a heading and a details text, each looked up once by id when the
 * holder is built, so an adapter can fill them in on each bind.
 */
package com.garvinor.smartservices.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;

public final class TrafficFinesViewHolder extends RecyclerView.ViewHolder {
    public TextView headerTV, detailsTV;

    public TrafficFinesViewHolder(@NonNull View itemView) {
        super(itemView);
        headerTV = itemView.findViewById(R.id.textheader);
        detailsTV = itemView.findViewById(R.id.textDetails);
    }
}
