/*
 * Shows a header row followed by one row per service name, each paired with the image at the same
 * index in Utils.listItems. Row p (p ≥ 1) reads index p - 1 from both, so Utils.listItems needs at
 * least as many entries as the names array. The body layout is chosen when a holder is created,
 * based on the stored "USER_LANG" preference.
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

public final class MainServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any position other than 0 gets VIEW_TYPE_BODY; the two values only need to differ from each
     * other.
     */
    private static final int VIEW_TYPE_BODY = 2;
    private static final int VIEW_TYPE_HEADER = 1;
    private Context mContext;
    private String[] services_names;


    public MainServicesAdapter(String[] services_names, Context mContext) {
        this.services_names = services_names;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            String lang = SharedPreferencesUtil.getValue(mContext, "USER_LANG", "en");

            // Only an exact "en" picks the English layout; every other stored value, including
            // "ar", uses the Arabic one.
            if (lang.equals("en")) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_services, parent, false);
                return new MyViewHolder(view);
            } else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_services_ar, parent, false);
                return new MyViewHolder(view);}
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int position) {
        // Position 3 shows services_names[2] with Utils.listItems.get(2), because position 0 is
        // taken by the header.
        if (viewholder instanceof MyViewHolder) {
            ((MyViewHolder) viewholder).tvName.setText(services_names[position - 1]);
            ((MyViewHolder) viewholder).ivMain.setImageResource(Utils.listItems.get(position - 1));
        } else if (viewholder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewholder).tvHeader.setText(LanguageManager.instance().getValue("MINISTRY_OF_INTERIOR"));
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty names array still shows the header row.
        return services_names.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TYPE_HEADER;
        return VIEW_TYPE_BODY;
    }


    /**
     * Both holder classes look up their views once at construction, so binding only sets text and
     * images. The English and Arabic body layouts must both define tvName and ivMain.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeader;

        HeaderViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.headerTV);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvName;

        MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            ivMain = view.findViewById(R.id.ivMain);
        }
    }


}
