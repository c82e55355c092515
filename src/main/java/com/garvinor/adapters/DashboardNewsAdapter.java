/*
 * Shows a list of news items in a RecyclerView, one row per NewsModel, each row drawing an image
 * resource, an English title and an icon resource. Binding reads the list given to the
 * constructor, so rows follow list order. The holder looks up its views once when a row is
 * created, and binding only sets their content.
 */
package com.garvinor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.models.NewsModel;
import com.garvinor.smartservices.R;
import com.garvinor.widgets.CornerCroppedImageView;

import java.util.ArrayList;
import java.util.List;

public class DashboardNewsAdapter extends RecyclerView.Adapter<DashboardNewsAdapter.NewsViewHolder> {

    private List<NewsModel> newsModelList = new ArrayList<>();
    private Context mContext ;

    /**
     * With no arguments the list stays the empty one created at the field, so the adapter reports
     * zero items and the context stays null.
     */
    public DashboardNewsAdapter() {

    }

    public DashboardNewsAdapter(Context mContext, List<NewsModel> newsModelList) {
        this.newsModelList = newsModelList;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return newsModelList.size();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // The image and the icon come from the model as drawable resource ids rather than URLs, so
        // they are set directly and synchronously.
        final NewsModel newsModel = newsModelList.get(position);
        holder.newsImage.setImageResource(newsModel.getNewsImage());
        holder.titleTV.setText(newsModel.getNewsTitleEN());
        holder.smIcon.setImageResource(newsModel.getNewsIcon());
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dashboard_news, null);
        return new NewsViewHolder(view);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageView smIcon;
        CornerCroppedImageView newsImage;
        TextView titleTV, timeTV;

        public NewsViewHolder(View itemView) {
            super(itemView);
            smIcon = (ImageView) itemView.findViewById(R.id.sm_icon);
            newsImage = (CornerCroppedImageView) itemView.findViewById(R.id.newsImage);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
        }
    }
}
