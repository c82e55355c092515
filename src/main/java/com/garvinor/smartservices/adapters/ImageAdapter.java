/*
 * Supplies a single-row wearable grid pager with one page per service, each page's image and label
 * taken from parallel arrays indexed by column. Each page is inflated on demand and tagged with
 * its column. A tap opens WatchServicesSubList with that column as the "id" extra. destroyItem
 * removes the same view object that instantiateItem returned, which is what isViewFromObject
 * compares against.
 */
package com.garvinor.smartservices.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.wearable.view.GridPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.ui.centers.WatchServicesSubList;
import com.garvinor.smartservices.util.SharedPreferencesUtil;

public final class ImageAdapter extends GridPagerAdapter {
    private final Context mContext;
    /**
     * The three arrays are index-aligned: column 1 shows the second image with the second English
     * or Arabic label, so all three must keep the same length and order.
     */
    private Integer[] servicesImgsIDs = {
            R.drawable.ic_service_police, R.drawable.ic_service_civil,
            R.drawable.ic_service_traffic
    };

    private String[] servicesTextIDs = {"Police", "Civil Defence", "Traffic"};
    private String[] servicesTextARIDs = {"شرطة", "الدفاع المدني", "حركة المرور"};

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getColumnCount(int row) {
        // The column count comes from the image array alone, so the label arrays must be at least
        // as long.
        return servicesImgsIDs.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int row, int column) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_service_center, container, false);

        ImageView servicesCenterImage = view.findViewById(R.id.serviceIV);
        TextView TVServicesCenterText = view.findViewById(R.id.serviceTV);
        servicesCenterImage.setImageResource(
                servicesImgsIDs[column]);
        // The column is stored as the tag so the click listener can read it back; a tap on the
        // third page sends id 2.
        view.setTag(column);
        String lang = SharedPreferencesUtil.getValue(mContext, "USER_LANG", "en");
        // Only "ar" selects the Arabic labels; any other stored language, or none, uses English.
        if (lang.equals("ar")) {
            TVServicesCenterText.setText(servicesTextARIDs[column]);
        } else
            TVServicesCenterText.setText(servicesTextIDs[column]);

        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WatchServicesSubList.class);
                intent.putExtra("id", (int) v.getTag());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int row, int column, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public int getCurrentColumnForRow(int row, int currentColumn) {
        return currentColumn;
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
