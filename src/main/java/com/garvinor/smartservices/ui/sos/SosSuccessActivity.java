/*
 * Confirms that a request went through, showing localized texts and an animated image. Its single
 * Done button returns to the main services list.
 */
package com.garvinor.smartservices.ui.sos;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.ui.main.MainServicesList;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.Utils;

public class SosSuccessActivity extends WearableActivity implements View.OnClickListener {

    Button doneBTN;
    ImageView sosBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_success);
        setupViews();
    }

    private void setupViews(){
        TextView sosSendTV = (TextView)findViewById(R.id.tvOnTheWay);
        TextView sosRequestTV = (TextView)findViewById(R.id.tvSuccess);
        doneBTN = (Button)findViewById(R.id.doneBTN);
        sosSendTV.setText(LanguageManager.instance().getValue("sos3"));
        sosRequestTV.setText(LanguageManager.instance().getValue("sos4"));
        doneBTN.setText(LanguageManager.instance().getValue("sos_done"));
        sosBTN = (ImageView)findViewById(R.id.sosPopIV);
        Utils.Animate(sosBTN,this);
        // This activity is the listener only for doneBTN, so onClick needs no id check.
        doneBTN.setOnClickListener(this);
    }


    /**
     * Any click here means Done.
     */
    @Override
    public void onClick(View v) {
        Intent homeIntent = new Intent(SosSuccessActivity.this,MainServicesList.class);
        // CLEAR_TOP drops the activities above an existing MainServicesList in the task. Calling
        // finish also closes this screen, so the SOS screens are left behind.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }
}
