package com.garvinor.smartservices.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinor.smartservices.util.LanguageManager;

/**
 * Tells the user to log in on the phone app first; the Login button closes it.
 */
public class LoginDialog extends Dialog {

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(24, 24, 24, 24);
        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(LanguageManager.instance().getValue(LanguageManager.LOGIN_MESSAGE1));
        layout.addView(message);
        Button login = new Button(getContext());
        login.setText(LanguageManager.instance().getValue(LanguageManager.LOGIN_BTN));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(login);
        setContentView(layout);
    }
}
