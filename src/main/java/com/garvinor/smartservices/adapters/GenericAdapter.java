/*
 * Feeds a RecyclerView from one of three lists (notifications, traffic fines or traffic summary
 * entries), chosen by the constructor used and the itemType string passed with it. Position 0 is
 * always a header row, and each later position p shows list element p - 1, so getItemCount adds
 * one and every populate method subtracts one. onCreateViewHolder picks the layout and holder
 * class from the view type plus itemType, and onBindViewHolder then dispatches on the holder's
 * class rather than on itemType. Each constructor sets only its own list and leaves the other two
 * null, so itemType must agree with the list given.
 */
package com.garvinor.smartservices.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.viewholders.HeaderIconViewHolder;
import com.garvinor.smartservices.adapters.viewholders.HeaderViewHolder;
import com.garvinor.smartservices.adapters.viewholders.NotificationViewholder;
import com.garvinor.smartservices.adapters.viewholders.TrafficFinesViewHolder;
import com.garvinor.smartservices.adapters.viewholders.TrraficSummaryViewHolder;
import com.garvinor.smartservices.models.NotificationModel;
import com.garvinor.smartservices.models.TrafficFinesModel;
import com.garvinor.smartservices.models.TrafficSummaryModel;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.SharedPreferencesUtil;

import java.util.List;

public final class GenericAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns this for position 0 only. Every other position gets
     * VIEW_TYPE_NOTIFICATION whatever the list holds, and itemType then decides the real layout.
     */
    private static final int VIEW_TYPE_HEADER = 102;
    private static final int VIEW_TYPE_NOTIFICATION = 101;
    /**
     * Matched against "NOTIFICATION", "TRRAFIC_FINES" and "TRRAFIC_PROFILE" in the switches below.
     * Any other value is handled like "NOTIFICATION" for counting and body rows.
     */
    private String itemType;
    private Context mContext;
    private List<NotificationModel> notificationList;
    private List<TrafficFinesModel> trafficFinesModels;
    private List<TrafficSummaryModel> trafficSummaryModels;



    /**
     * Sets only notificationList, so itemType should be "NOTIFICATION" or an unmatched value,
     * because getItemCount reads the list that itemType names.
     */
    public GenericAdapter(Context mContext, String itemType, List<NotificationModel> notificationList) {
        this.mContext=mContext;
        this.itemType = itemType;
        this.notificationList = notificationList;
    }

    public GenericAdapter(List<TrafficFinesModel> trafficFinesModels, Context mContext, String trrafic_fines) {
        this.mContext=mContext;
        this.itemType = trrafic_fines;
        this.trafficFinesModels = trafficFinesModels;
    }

    public GenericAdapter(Context mContext, List<TrafficSummaryModel> summaryModels, String trrafic_profile) {
        this.mContext=mContext;
        this.itemType = trrafic_profile;
        this.trafficSummaryModels = summaryModels;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For the header row, notifications and traffic profile get the icon header layout, and
        // every other itemType gets the text sub-header.
        if (viewType == VIEW_TYPE_HEADER) {
            if (itemType.equals("NOTIFICATION")||itemType.equals("TRRAFIC_PROFILE")) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_header_icon, parent, false);
                return new HeaderIconViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_services_sub_header, parent, false);
                return new HeaderViewHolder(view);
            }
        } else
            switch (itemType) {
                // The layout and holder class chosen for body rows decide which populate method
                // onBindViewHolder calls later.
                case "NOTIFICATION":
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_notification_layout, parent, false);
                    return new NotificationViewholder(view);
                case "TRRAFIC_FINES":
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_traffic_fine_layout, parent, false);
                    return new TrafficFinesViewHolder(view);
                case "TRRAFIC_PROFILE":
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_recycler_trrafic_profile, parent, false);
                    return new TrraficSummaryViewHolder(view);
                default:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_notification_layout, parent, false);
                    return new NotificationViewholder(view);

            }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so a HeaderViewHolder only arises for itemType values other
        // than "NOTIFICATION" and "TRRAFIC_PROFILE".
        if (holder instanceof HeaderViewHolder) {
            populateHeaderItem((HeaderViewHolder) holder);
        } else {
            if (holder instanceof NotificationViewholder) {
                populateNotificationItems((NotificationViewholder) holder, position);
            } else if (holder instanceof TrafficFinesViewHolder) {
                populateTrafficFinesItem((TrafficFinesViewHolder) holder,position);
            } else if (holder instanceof TrraficSummaryViewHolder) {
                populateTrraficSummaryItem((TrraficSummaryViewHolder) holder,position);
            } else if (holder instanceof HeaderIconViewHolder) {

                // The two header kinds that use this holder differ only in their icon; nothing
                // else in the header is bound here.
                if (itemType.equals("NOTIFICATION")){
                    ((HeaderIconViewHolder) holder).ivIcon.setImageResource(R.drawable.ic_notification_watch);
                }else ((HeaderIconViewHolder) holder).ivIcon.setImageResource(R.drawable.ic_watch_traffic_fine);
            }

        }
    }

    private void populateTrraficSummaryItem(TrraficSummaryViewHolder holder, int position) {
        // Skips the header row, so with two summaries positions 1 and 2 read indexes 0 and 1. The
        // details line always shows the English value.
        int newPosition = position - 1;
        TrafficSummaryModel model = trafficSummaryModels.get(newPosition);
        holder.tvTitle.setText(model.getTitle());
        holder.tvDetails.setText(model.getValueEN());
    }

    private void populateTrafficFinesItem(TrafficFinesViewHolder holder, int position) {

        int newPosition = position - 1;
        TrafficFinesModel model = trafficFinesModels.get(newPosition);
        holder.headerTV.setText(model.getMaterialDec());
        // The amount is joined directly to the localized AED string resource, with no separator
        // added.
        holder.detailsTV.setText(model.getTotalAmountAfterDiscount()+ mContext.getResources().getString(R.string.AED));

    }

    private void populateNotificationItems(NotificationViewholder holder, int position) {
        NotificationModel model = notificationList.get(position - 1);
        holder.tvNotification.setText(model.getNotificationTitle());

        // A null time leaves tvDate and tvTime showing whatever text the holder already had.
        if (model.getNotificationTime() != null) {
            try {
                // Expects a form like <date>T<time>+<offset>. The T becomes a space, the first
                // part goes to tvDate, and the time is cut at the first "+" (with no "+" the whole
                // time is shown). With no T or space, sp[1] throws, the exception is logged, and
                // tvTime is left unchanged.
                String[] sp = model.getNotificationTime().replace("T", " ").split(" ");
                holder.tvDate.setText(sp[0]);

                String[] second = sp[1].split("\\+");
                holder.tvTime.setText(second[0]);
            } catch (Exception e) {
                Log.e("ERROR", "populateNotificationItems: ", e);
            }

        }
    }

    private void populateHeaderItem(HeaderViewHolder holder) {
        // The language comes from the stored "USER_LANG" preference and defaults to "en"; only
        // "ar" switches the header to right-to-left.
        String lang = SharedPreferencesUtil.getValue(mContext, "USER_LANG", "en");
        if (lang.equals("ar")) {
            holder.headerLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        }
        switch (itemType) {
            case "NOTIFICATION": {
                break;
            }

            case "TRRAFIC_PROFILE": {
                break;
            }
            case "TRRAFIC_FINES": {
                // Only traffic fines get header text, looked up through LanguageManager under the
                // "traffic_fine" key.
                holder.tvHeader.setText(LanguageManager.instance().getValue("traffic_fine"));
                break;
            }
            default: {
            }

        }

    }

    @Override
    public int getItemCount() {
        // The list that itemType names must be the one passed to the constructor, since the other
        // two fields stay null.
        int count = 0;
        switch (itemType) {
            case "NOTIFICATION": {
                count = notificationList.size();
                break;
            }

            case "TRRAFIC_PROFILE": {
                count = trafficSummaryModels.size();
                break;
            }
            case "TRRAFIC_FINES": {
                count = trafficFinesModels.size();
                break;
            }
            default: {
                count = notificationList.size();
            }

        }

        // one extra row for the header
        return ++count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {

            return VIEW_TYPE_HEADER;
        }

        return VIEW_TYPE_NOTIFICATION;
    }


}
