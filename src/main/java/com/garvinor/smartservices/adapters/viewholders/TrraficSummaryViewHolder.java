package com.garvinor.smartservices.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;

/**
 * A traffic profile row: its title and value.
 */
public final class TrraficSummaryViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle, tvDetails;

    public TrraficSummaryViewHolder(@NonNull View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvDetails = itemView.findViewById(R.id.tvDetails);
    }
}
