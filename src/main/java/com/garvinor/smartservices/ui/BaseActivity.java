/*
 * Base wearable activity that enables ambient mode on creation and holds one loading dialog and
 * one login dialog, each created by its show method and dismissed by the matching hide method.
 */
package com.garvinor.smartservices.ui;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;

import com.garvinor.smartservices.dialogs.LoadingDialog;
import com.garvinor.smartservices.dialogs.LoginDialog;

public class BaseActivity extends WearableActivity {

    private LoadingDialog loadingDialog;
    private LoginDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAmbientEnabled();
    }

    /**
     * Each call dismisses any previous dialog before creating a new one, so at most one is shown
     * and hideLoading dismisses it.
     */
    public void showLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * Dismisses but keeps the reference, and does nothing if showLoading was never called.
     */
    public void hideLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Unlike showLoading, this replaces the field without dismissing an earlier login dialog, so
     * hideLogin reaches only the newest one.
     */
    public void showLogin(){
        loginDialog = new LoginDialog(this);
        loginDialog.show();
    }

    public void hideLogin(){
        if (loginDialog != null){
            loginDialog.dismiss();
        }
    }
}
