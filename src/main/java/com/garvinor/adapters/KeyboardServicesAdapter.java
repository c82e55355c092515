/*
 * Fills a grid of service shortcuts and turns a tap into a launch of the app's splash activity,
 * passing the chosen item name. Each bind reads the keyboard language from shared preferences to
 * pick the Arabic or English title view. It then resets the tile's badges and background and
 * applies favourite, new or disabled styling. The tile's tag carries its position, which the click
 * handler maps to a fixed item name, so the list order must match that mapping.
 */
package com.garvinor.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.models.ServicesModel;
import com.garvinor.smartservices.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardServicesAdapter extends RecyclerView.Adapter<KeyboardServicesAdapter.ServicesViewHolder> {

    List<ServicesModel> servicesList = new ArrayList<>();
    private Context mContext;

    public KeyboardServicesAdapter(Context mContext, List<ServicesModel> servicesList) {
        this.servicesList = servicesList;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return servicesList.size();
    }

    @Override
    public void onBindViewHolder(final ServicesViewHolder holder, int position) {
        final ServicesModel servicesModel = servicesList.get(position);

        holder.serviceImage.setImageResource(servicesModel.getServiceIcon());

        // The preference is read on every bind, so a language change shows on rows bound after it;
        // any value other than "ar", including a missing one, gives English.
        SharedPreferences settings = mContext.getSharedPreferences("MOISharedPref", 0);
        final String KBLang = settings.getString("KBLang", "");
        if(KBLang.equals("ar")) {
            holder.textViewAR.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            holder.textViewAR.setText(servicesModel.getServiceNameAr());
        } else {
            holder.textViewAR.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(servicesModel.getServiceNameEn());
        }

        // Storing the position as the tag lets the shared click handler know which tile was
        // tapped; it is rewritten on each bind, so a recycled holder carries its current position.
        holder.elementColorRL.setTag(position);
        // Badges and background are reset before styling because holders are reused and would
        // otherwise keep the previous row's look.
        holder.isServiceFavIV.setVisibility(View.INVISIBLE);
        holder.isServiceNewIV.setVisibility(View.INVISIBLE);

        holder.elementColorRL.setBackground(ContextCompat.getDrawable(mContext, R.drawable.keyboard_service_bg) );
        // The checks are exclusive and ordered: a favourite shows only its badge even if it is
        // also new, and the disabled style applies only when the service is neither favourite nor
        // new.
        if(servicesModel.isServiceFavourite()) {
            holder.isServiceFavIV.setVisibility(View.VISIBLE);
        } else if (servicesModel.isNewService()) {
            holder.isServiceNewIV.setVisibility(View.VISIBLE);
            holder.elementColorRL.setBackgroundColor(ContextCompat.getColor(mContext,R.color.new_service_bg_lightb));
            if (itemLayoutId == R.layout.item_layout_out_dashboard_services_listview) {
                holder.elementColorRL.setBackground(ContextCompat.getDrawable(mContext,R.drawable.custom_list_round_corner_blue_bg));
            }
        } else if(servicesModel.isDisableService()) {
            holder.elementColorRL.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.elementColorRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int _pos = (int)v.getTag();
                String moiKB = "";
                // Positions 0 to 6 each map to one item name; for example, tapping position 3
                // sends the book-a-visit name, and any other position leaves the name empty.
                switch (_pos){
                    case 0:
                        moiKB = "moi_keyboard_sos";
                        break;
                    case 1:
                        moiKB = "moi_keyboard_pay_traffic_fine";
                        break;
                    case 2:
                        moiKB = "moi_keyboard_police_clearance";
                        break;
                    case 3:
                        moiKB = "moi_keyboard_book_a_visit";
                        break;
                    case 4:
                        moiKB = "moi_keyboard_car_accident_report";
                        break;
                    case 5:
                        moiKB = "moi_widget_make_an_appointment";
                        break;
                    case 6:
                        moiKB = "moi_keyboard_view_all_service_centers";
                        break;
                }

                Intent intent = new Intent(Intent.ACTION_MAIN);
                // The explicit component names the target activity by package and class, so the
                // launch does not depend on intent resolution.
                intent.setComponent(new ComponentName("com.garvinor.smartservices", "com.garvinor.app.SplashActivity"));

                String info = moiKB;
                intent.putExtra("itemName", info);
                // A new task is needed because the context may not be an activity, and Android
                // refuses to start an activity from a non-activity context without this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * The layout is inflated for every holder, and the bind step also compares against it to
     * choose the list-style background.
     */
    int itemLayoutId = R.layout.item_layout_keyboard_service;
    @Override
    public ServicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, null);
        return new ServicesViewHolder(view);
    }

    public class ServicesViewHolder extends RecyclerView.ViewHolder {

        ImageView isServiceFavIV,isServiceNewIV,serviceImage;
        RelativeLayout elementColorRL;
        TextView textView,textViewAR;


        public ServicesViewHolder(View itemView) {
            super(itemView);
            isServiceFavIV = (ImageView) itemView.findViewById(R.id.isFavIcon);
            isServiceNewIV = (ImageView) itemView.findViewById(R.id.isNewServiceIcon);
            serviceImage = (ImageView) itemView.findViewById(R.id.iconIV);
            textView = itemView.findViewById(R.id.titleTV);
            textViewAR = itemView.findViewById(R.id.titleTVAR);
            elementColorRL = (RelativeLayout) itemView.findViewById(R.id.grid_element_root);
        }
    }
}
