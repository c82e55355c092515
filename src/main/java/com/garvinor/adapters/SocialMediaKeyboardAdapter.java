/*
 * Binds social media news items to rows that either show an image with the title beneath it or,
 * when there is no image URL, a text-only layout. A tap on a row opens the item's URL through
 * Utils. Images are fetched by the Picasso instance from PicassoUtil into the rounded image view.
 */
package com.garvinor.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.models.SocialMediaNewsModel;
import com.garvinor.smartservices.R;
import com.garvinor.util.PicassoUtil;
import com.garvinor.util.Utils;
import com.garvinor.widgets.CornerCroppedImageView;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaKeyboardAdapter  extends RecyclerView.Adapter<SocialMediaKeyboardAdapter.NewsViewHolder> {

    private List<SocialMediaNewsModel> newsModelList = new ArrayList<>();
    private Context mContext ;

    /**
     * The no-argument form keeps the empty list from the field, so the adapter shows nothing.
     */
    public SocialMediaKeyboardAdapter() {

    }

    public SocialMediaKeyboardAdapter(Context mContext, List<SocialMediaNewsModel> newsModelList) {
        this.newsModelList = newsModelList;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the second constructor counts as empty instead of causing an
        // exception.
        if(newsModelList != null) {
            return newsModelList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        final SocialMediaNewsModel news = newsModelList.get(position);

        // The title is parsed as HTML here, while the text-only layout below gets the raw title
        // string.
        holder.titleTV.setText(Html.fromHtml(news.getNewsTitle()));

        holder.mainKBList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String json = news.getNewsURL();
                    // An empty URL makes the tap do nothing.
                    if(!json.equals("")) {
                        Utils.openUrl(mContext,json);
                    }
            }
        });

        String imageURL = news.getNewsImageURL();
        // Both branches set every visibility they touch, because a recycled holder may come from a
        // row of the other kind.
        if(!imageURL.isEmpty()) {
            holder.withoutImageLayout.setVisibility(View.GONE);
            holder.bottomContentRL.setVisibility(View.VISIBLE);
            holder.newsImage.setVisibility(View.VISIBLE);
            // Picasso loads asynchronously, so the image appears after binding has returned.
            PicassoUtil.getPicasso(mContext)
                    .load(news.getNewsImageURL())
                    .into(holder.newsImage);
        } else {
            holder.withoutImageLayout.setVisibility(View.VISIBLE);
            holder.titleWithOutImage.setText(news.getNewsTitle());
            holder.bottomContentRL.setVisibility(View.GONE);
            holder.newsImage.setVisibility(View.GONE);
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_keyboard_medianews, null);
        return new NewsViewHolder(view);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageView smIcon;
        CornerCroppedImageView newsImage;
        TextView titleTV, timeTV,titleWithOutImage;
        RelativeLayout bottomContentRL, withoutImageLayout, mainKBList;

        public NewsViewHolder(View itemView) {
            super(itemView);
            newsImage = (CornerCroppedImageView) itemView.findViewById(R.id.newsImage);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            titleWithOutImage = (TextView) itemView.findViewById(R.id.titleWithOutImage);
            bottomContentRL = (RelativeLayout) itemView.findViewById(R.id.bottomContentRL);
            withoutImageLayout = (RelativeLayout) itemView.findViewById(R.id.withoutImageLayout);
            mainKBList =(RelativeLayout) itemView.findViewById(R.id.mainKBList);
        }
    }
}
