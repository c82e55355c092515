/*
 * Lists the signed-in user's saved addresses on the watch. onCreate sets up the empty list and
 * adapter. If the user is logged in, it then reads the stored profile JSON for its userHash and
 * requests getUserAddress through ServicesManagerWear, with this activity as the callback.
 * onResult parses the reply with Gson into mData, the list the adapter displays, while a result
 * for any other method opens SosSuccessActivity. The no-data view appears when the user is logged
 * out, the profile cannot be parsed, the request fails or no addresses arrive.
 */
package com.garvinor.smartservices.ui.sos;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.adapters.MyAddresAdapter;
import com.garvinor.smartservices.models.userAddress.UserAddress;
import com.garvinor.smartservices.models.userAddress.UserAddressResponse;
import com.garvinor.smartservices.services.ServicesManagerWear;
import com.garvinor.smartservices.services.UIResultWear;
import com.garvinor.smartservices.ui.BaseActivity;
import com.garvinor.smartservices.util.CenterZoomLayoutManager;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.MyDividerItemDecoration;
import com.garvinor.smartservices.util.SharedPreferencesUtil;
import com.garvinor.smartservices.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SosCivilActivity extends BaseActivity implements UIResultWear {

    private static final String TAG = "SosCivilActivity";
    /**
     * Compared against the method name in each callback to tell the address reply apart from other
     * replies.
     */
    private static final String METHOD_NAME = "getUserAddress";
    private RelativeLayout parentLayout;
    /**
     * Created once in setupViews and handed to the adapter; onResult appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<UserAddress> mData;
    private MyAddresAdapter adapter;
    private TextView noDataTV;
    private ImageView noDataBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_civil);
        setupViews();
        // The stored flag defaults to false, so an absent login value counts as logged out and
        // goes straight to the no-data view without any request.
        if (SharedPreferencesUtil.getValue(this, "IS_USER_LOGGED_IN", false)) {
            Log.d(TAG, "onCreate: user logged in ");
            showLoading();
            try {
                // The profile must be JSON holding user.attributes.userHash. Any JSONException
                // while reading it hides the loader and shows the no-data view, and no request is
                // sent.
                String userDataStatic = SharedPreferencesUtil.getValue(this, "USER_PROFILE_DATA", "");
                // get userHash => userHash
                JSONObject userData = new JSONObject(userDataStatic);
                String userHash = userData.getJSONObject("user").getJSONObject("attributes").getString("userHash");
                // Get Service Call
                ServicesManagerWear.getDataWatchAdapter(this, METHOD_NAME, userHash);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "onCreate: Exciption", e);
                hideLoading();
                showNoDataView();
            }
        } else {
            showNoDataView();
        }
    }

    private void setupViews() {
        RecyclerView mRecyclerView = findViewById(R.id.listCivil);
        parentLayout = findViewById(R.id.layout_no_data);
        noDataTV = findViewById(R.id.tvNoData);
        noDataBTN = findViewById(R.id.ivNoData);

        // Stays hidden until a callback or a failed check finds nothing to show.
        parentLayout.setVisibility(View.INVISIBLE);
        mData = new ArrayList<>();
        adapter = new MyAddresAdapter(this, mData);
        mRecyclerView.setLayoutManager(new CenterZoomLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 0));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResult(Object response, String methodName) {
        // Any result whose method name is not getUserAddress is taken as the reply to an SOS
        // request and leads to the success screen.
        if (methodName.equals(METHOD_NAME)) {
            Log.d(TAG, "onResult: " + response.toString());
            final UserAddressResponse mResponse = new Gson().fromJson(response.toString(), UserAddressResponse.class);

            // The list and the views are changed on the UI thread because this callback may run
            // on another thread. Results are appended, not replaced, so each callback for this
            // method adds its addresses to those already shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mData.addAll(mResponse.getUserAddress());
                    // The no-data view appears only if this reply held no addresses and none were
                    // shown before. Otherwise the placeholder is hidden again and the list
                    // refreshed.
                    if (mData.size() > 0) {
                        parentLayout.setVisibility(View.INVISIBLE);
                        adapter.notifyDataSetChanged();
                        hideLoading();
                    } else {
                        showNoDataView();
                        hideLoading();
                    }
                }
            });

        } else {
            // The success screen is started on top of this one, and this activity is not finished.
            Intent intent = new Intent(this, SosSuccessActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A failed address request ends in the no-data view; a failed SOS request only hides the
     * loader, so another address can be tapped.
     */
    @Override
    public void onFailure(final String methodName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (methodName.equals(METHOD_NAME)) {
                    showNoDataView();
                }
            }
        });
    }

    /**
     * Makes the placeholder visible, animates its image and sets the localized no-address text.
     */
    private void showNoDataView() {
        parentLayout.setVisibility(View.VISIBLE);
        Utils.Animate(noDataBTN,this);
        noDataTV.setText(LanguageManager.instance().getValue("NO_ADDRESS_TEXT"));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The loader is hidden on pause and on destroy as well as in the callbacks. This covers
        // leaving the screen before a reply arrives.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }
}
