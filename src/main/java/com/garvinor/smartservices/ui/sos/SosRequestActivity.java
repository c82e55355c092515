/*
 * Asks the user to confirm a request, with every text taken from LanguageManager. viewsMapping
 * looks up the views and then calls dataToViews, which sets the texts and wires the buttons, so
 * the lookups must come first. No closes the screen and Yes opens the phone dialer with a fixed
 * number.
 */
package com.garvinor.smartservices.ui.sos;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.services.UIResultWear;
import com.garvinor.smartservices.util.LanguageManager;
import com.garvinor.smartservices.util.Utils;

public class SosRequestActivity extends WearableActivity implements View.OnClickListener, UIResultWear {

    Button noBTN,yesBTN;
    TextView sosSendTV,sosRequestTV;
    ImageView sosBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_watch_layout);
        viewsMapping();
    }

    private void viewsMapping(){
        yesBTN = (Button)findViewById(R.id.yesBTN);
        noBTN = (Button)findViewById(R.id.noBTN);
        sosSendTV = (TextView)findViewById(R.id.sosSendTV);
        sosRequestTV = (TextView)findViewById(R.id.sosRequestTV);
        sosBTN = (ImageView)findViewById(R.id.sosPopIV);
        // The image animation starts as soon as the views are found, before the texts and
        // listeners are set.
        Utils.Animate(sosBTN,this);
        dataToViews();
    }

    private void dataToViews(){
        sosSendTV.setText(LanguageManager.instance().getValue("sos1"));
        sosRequestTV.setText(LanguageManager.instance().getValue("sos2"));
        yesBTN.setText(LanguageManager.instance().getValue("sos_yes"));
        noBTN.setText(LanguageManager.instance().getValue("sos_no"));
        noBTN.setOnClickListener(this);
        yesBTN.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Views are told apart by id, and finish simply returns to the screen that started this
        // one.
        if (v.getId() == R.id.noBTN) {
            finish();
        } else if (v.getId() == R.id.yesBTN) {
            // Utils.openInDialer gets the number as a literal, and the doneBTN branch below dials
            // the same one.
            Utils.openInDialer(this,"999");
        } else if (v.getId() == R.id.doneBTN) {
            Utils.openInDialer(this,"999");
        }
    }


    @Override
    public void onResult(Object result, String serviceCode) {

    }
}
