package com.garvinor.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

public class LoadingDialog extends Dialog {

    boolean isForLang = false;
    int colorCode;
    Context context;
    View avloadingIndicatorView;
    View splashDialogRL;
    ImageView pattenIV;


    /**
     * A non-empty colorStr wins. Otherwise the time slot picks the color, and a null or unknown
     * slot keeps the morning color. Any failure, such as a bad string passed to Color.parseColor,
     * is logged and rethrown.
     */
    private void setAppStatusNavBarColor(Context context, String colorStr) throws Exception {

        try {
            int color = ContextCompat.getColor(context, R.color.theme_morning_color);
            if (colorStr != null && !colorStr.isEmpty()) {
                color = Color.parseColor(colorStr);
            } else {
                String timeSlot = Utils.getCurrentTimeSlot(context);

                if (timeSlot != null) {
                    switch (timeSlot) {
                        case "morning":
                            color = ContextCompat.getColor(context, R.color.theme_morning_color);
                            break;
                        case "noon":
                            color = ContextCompat.getColor(context, R.color.theme_noon_color);
                            break;
                        case "night":
                            color = ContextCompat.getColor(context, R.color.theme_night_color);
                            break;
                        default:
                            color = ContextCompat.getColor(context, R.color.theme_morning_color);
                            break;
                    }
                }
            }

            // This flag is needed for the status and navigation bar colors to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
            getWindow().setNavigationBarColor(color);
        } catch (Exception e) {
            Utils.addLog("loadingDialog", "setNavColor", e);
            throw e;
        }


    }

    /**
     * This constructor sets no content view and no bar colors; the caller supplies both.
     */
    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCancelable(false);
    }

    public LoadingDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        setCancelable(false);
        setContentView(R.layout.loading_dialog_view);
        avloadingIndicatorView = findViewById(R.id.avloadingIndicatorView);
        // A missing Theme key yields an empty string, which falls through to the time-slot color.
        // Errors are swallowed, so construction still completes.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        String color = sharedPreferences.getString("Theme", "");
        try {
            setAppStatusNavBarColor(context, color);
        } catch (Exception ignored) {

        }
    }
}
