/*
 * Lists emergency types under a header row, pairing each name in mData with the icon at the same
 * index in Utils.SoslistItems. Row p (p ≥ 1) reads index p - 1 from both, so Utils.SoslistItems
 * needs at least mData.length entries. The row layout is picked at holder creation from the stored
 * "USER_LANG" value, and the header title comes from LanguageManager under "select_emergency".
 */
package com.garvinor.smartservices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.SharedPreferencesUtil;
import com.garvinor.smartservices.util.Utils;

public final class SOSWatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two type values only need to differ; onCreateViewHolder compares against
     * VIEW_TYPE_HEADER and treats anything else as an item.
     */
    private static final int VIEW_TYPE_HEADER = 101;
    private static final int VIEW_TYPE_ITEM = 100;
    private String[] mData;
    private Context mContext;


    public SOSWatchAdapter(String[] mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sos_header,
                    parent,
                    false);
            return new HeaderViewHolder(view);
        } else {
            String lang = SharedPreferencesUtil.getValue(mContext, "USER_LANG", "en");
            // Exactly "en" chooses the English row layout; any other value uses the Arabic layout,
            // and both feed the same holder class.
            if (lang.equals("en")) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sos_en,
                        parent,
                        false);
                return new MyViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sos_ar,
                        parent,
                        false);
                return new MyViewHolder(view);
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).tvTitle.setText(LanguageManager.instance().getValue("select_emergency"));
        }
        // Position 1 shows mData[0] with Utils.SoslistItems.get(0); the header at position 0 takes
        // no data from the array.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).tvTitle.setText(mData[position - 1]);
            ((MyViewHolder) holder).ivSosType.setImageResource(Utils.SoslistItems.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // An empty array still yields one row, the header.
        return mData.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TYPE_HEADER;
        return VIEW_TYPE_ITEM;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivSosType;

        MyViewHolder(View view) {
            super(view);
            // The English and Arabic row layouts must both define tvName and ivSosType, since one
            // holder class serves both.
            tvTitle = view.findViewById(R.id.tvName);
            ivSosType = view.findViewById(R.id.ivSosType);
        }
    }
}
