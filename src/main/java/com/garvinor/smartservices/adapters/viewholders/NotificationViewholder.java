package com.garvinor.smartservices.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;

/**
 * A notification row: its text, date and time.
 */
public final class NotificationViewholder extends RecyclerView.ViewHolder {
    public TextView tvNotification, tvDate, tvTime;

    public NotificationViewholder(@NonNull View itemView) {
        super(itemView);
        tvNotification = itemView.findViewById(R.id.tvNotification);
        tvDate = itemView.findViewById(R.id.tvDate);
        tvTime = itemView.findViewById(R.id.tvTime);
    }
}
