/*
 * Feeds a RecyclerView with one header row followed by one row per ServiceCenterModel in the list
 * passed to the constructor, which is stored as given. Position 0 always maps to the header view
 * type and every later position to an item row, so item position p shows list entry p - 1. The
 * itemType string chosen at construction decides both the header text and the icon drawn on every
 * item row. The "USER_LANG" value read from shared preferences (default "en") decides the layout
 * direction of the header and of each item row.
 */
package com.garvinor.smartservices.adapters;

import android.content.Context;
import androidx.wear.widget.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.viewholders.HeaderViewHolder;
import com.garvinor.smartservices.models.ServiceCenterModel;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.SharedPreferencesUtil;

import java.util.List;

public final class WatchServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder; they only need
     * to differ from each other.
     */
    private final static int VIEW_TYPE_HEADER = 101;
    private static final int VIEW_TYPE_ITEM = 102;

    private Context mContext;
    private List<ServiceCenterModel> serviceCenterModelList;
    private String itemType;

    public WatchServicesAdapter(Context mContext, List<ServiceCenterModel> serviceList, String itemType) {
        this.mContext = mContext;
        this.serviceCenterModelList = serviceList;
        this.itemType = itemType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the header id gets the item layout.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_services_sub_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_services_sub_layout, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by position, so the header is recognised by
        // the HeaderViewHolder that onCreateViewHolder built for it.
        if (holder instanceof WatchServicesAdapter.MyViewHolder) {
            populateItem((MyViewHolder) holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            populateHeader((HeaderViewHolder) holder);
        }
    }

    private void populateHeader(HeaderViewHolder holder) {

        // mean should show app align in right direction to left
        if (SharedPreferencesUtil.getValue(mContext, "USER_LANG", "en").equals("ar")) {
            holder.headerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // An itemType other than these three labels leaves the header text as the layout supplies
        // it.
        switch (itemType) {
            case "TRRAFIC":
                holder.tvHeader.setText(LanguageManager.instance().getValue("traffic_center"));
                break;
            case "POLICE":
                holder.tvHeader.setText(LanguageManager.instance().getValue("police_center"));
                break;
            case "CIVIL_DEFENCE":
                holder.tvHeader.setText(LanguageManager.instance().getValue("civil_center"));
                break;
        }
    }

    private void populateItem(MyViewHolder holder, int position) {
        // Position 0 is the header, so the list index is shifted down by one: position 1 shows
        // entry 0, position 3 shows entry 2.
        ServiceCenterModel model = serviceCenterModelList.get(position - 1);
        holder.txtView.setText(model.getServiceName());
        // The icon follows the adapter-wide itemType, not any field of the model, so all item rows
        // show the same icon.
        switch (itemType) {
            case "TRRAFIC":
                holder.imgView.setImageResource(R.drawable.service_traffic_icon);
                break;
            case "POLICE":
                holder.imgView.setImageResource(R.drawable.service_police_icon);
                break;
            case "CIVIL_DEFENCE":
                holder.imgView.setImageResource(R.drawable.service_civil_icon);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header; an empty list still gives a count of 1, showing only the
        // header.
        return (serviceCenterModelList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Inner (non-static) class so the constructor can read the adapter's mContext.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CircledImageView imgView;
        TextView txtView;
        RelativeLayout parentLayoutRL;

        MyViewHolder(View view) {
            super(view);

            imgView = view.findViewById(R.id.image);
            txtView = view.findViewById(R.id.text);
            parentLayoutRL = view.findViewById(R.id.parentViewListItem);

            // mean should show app align in right direction to left
            String language = SharedPreferencesUtil.getValue(mContext, "USER_LANG", "en");
            // Here only "en" gives LTR and every other value, including "ar", gives RTL. The
            // direction is fixed once per holder when it is created, not on each bind.
            if (language.equals("en")) {
                parentLayoutRL.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {
                parentLayoutRL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }

}
