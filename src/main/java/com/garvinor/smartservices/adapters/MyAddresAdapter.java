/*
 * Lists the user's saved addresses below a header row and, when one is tapped, sends a
 * civil-defence SOS request for it. The tap handler reads the stored "USER_PROFILE_DATA" JSON
 * twice: once with org.json for the userHash and once with Gson for email and names. It merges
 * these with the tapped address into a JSON body, shows loading on the hosting SosCivilActivity
 * and passes the body to ServicesManagerWear.callSosRequest. Row p (p ≥ 1) maps to mData index p -
 * 1 in both binding and clicks.
 */
package com.garvinor.smartservices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.models.user.UserData;
import com.garvinor.smartservices.models.userAddress.UserAddress;
import com.garvinor.smartservices.services.ServicesManagerWear;
import com.garvinor.smartservices.ui.sos.SosCivilActivity;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyAddresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 102;
    private static final int VIEW_TYPE_HEADER = 101;
    /**
     * Method name passed to ServicesManagerWear.callSosRequest together with the request body.
     */
    private static final String METHOD_NAME = "sendSOSRequest";
    private final Context mContext;
    private final List<UserAddress> mData;

    public MyAddresAdapter(Context mContext, List<UserAddress> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addreses_header, parent, false);
            return new MyHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_addresses, parent, false);
            return new MyAddresViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyAddresViewHolder) {
            // Any language other than "en" makes the row right-to-left.
            String lang = SharedPreferencesUtil.getValue(mContext, "USER_LANG", "en");
            if (!lang.equals("en")) {
                ((MyAddresViewHolder) holder).parentLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
            }
            UserAddress model = mData.get(position - 1);
            ((MyAddresViewHolder) holder).tvAddressName.setText(model.getName());
            ((MyAddresViewHolder) holder).tvAdressDetails.setText(model.getAddressLine1() + "," + model.getMobileNumber() + ", \n" + model.getCity());
        }
        if (holder instanceof MyHeaderViewHolder) {
            // With no addresses the title is not set here, so the header keeps whatever text its
            // layout gives it.
            if (mData.size() > 0) {
                ((MyHeaderViewHolder) holder).tvTitle.setText(LanguageManager.instance().getValue("select_location"));
            }
        }

    }

    @Override
    public int getItemCount() {
        // One more than the address count, for the header; an empty list yields a single row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TYPE_HEADER;
        return VIEW_TYPE_ITEM;
    }

    private class MyAddresViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvAddressName;
        final TextView tvAdressDetails;
        private final LinearLayout parentLayout;

        private MyAddresViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAddressName = itemView.findViewById(R.id.tvAddress);
            tvAdressDetails = itemView.findViewById(R.id.tvAddressDetails);
            parentLayout = itemView.findViewById(R.id.parentViewListItem);
            // The holder is its own click listener, so the address is looked up at tap time from
            // getAdapterPosition rather than fixed at bind time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            JSONObject jsonObject = new JSONObject();

            try {
                // An empty or unparsable profile string makes this constructor throw
                // JSONException, which leads to the toast below and nothing is sent.
                JSONObject userDetails = new JSONObject(SharedPreferencesUtil.getValue(mContext, "USER_PROFILE_DATA", "")).getJSONObject("user");
                JSONObject arrtibute = userDetails.getJSONObject("attributes");

                String strHash = arrtibute.getString("userHash");

                Gson gson = new Gson();
                String json = SharedPreferencesUtil.getValue(mContext, "USER_PROFILE_DATA", "");
                UserData userData = gson.fromJson(json, UserData.class);


                // Subtracting one undoes the header offset: tapping the first address (position 1)
                // selects mData index 0.
                final UserAddress selectedItem = mData.get(getAdapterPosition() - 1);

                jsonObject.put("userHash", strHash);
                jsonObject.put("mobile", selectedItem.getMobileNumber());
                // The Gson mapping reads the same stored profile; a missing user or attributes
                // object gives null here, and the resulting NullPointerException is caught below.
                jsonObject.put("email", userData.getUser().getAttributes().getEmail());

                jsonObject.put("fullNameEn", userData.getUser().getAttributes().getFullNameEn());
                jsonObject.put("fullNameArabic", userData.getUser().getAttributes().getFullNameArabic());
                jsonObject.put("latitude", selectedItem.getLatitude());
                jsonObject.put("longitude", selectedItem.getLongitude());

                // stateId carries the address record's id and stateName its city; address_2 is
                // always empty, and the SOS type and PO box are fixed values.
                jsonObject.put("stateId", selectedItem.getId());
                jsonObject.put("stateName", selectedItem.getCity());

                jsonObject.put("address_1", selectedItem.getAddressLine1());
                jsonObject.put("address_2", "");

                jsonObject.put("sosType", "Civil_Defence");
                jsonObject.put("sosPOBox", "3838");
                jsonObject.put("city", selectedItem.getCity());

                // The body is serialized before the hosting activity shows its loading state;
                // mContext must be a SosCivilActivity for the cast that follows.
                String JsonSend = jsonObject.toString();

                ((SosCivilActivity) mContext).showLoading();
                ServicesManagerWear.callSosRequest(mContext, METHOD_NAME, JsonSend);

            } catch (JSONException | NullPointerException e) {
                // JSON errors and null profile fields both end here, so a malformed profile
                // produces one generic toast instead of a request.
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to send the request. Please check your profile details.", Toast.LENGTH_LONG).show();
            }


        }
    }

    private class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        private MyHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

}
