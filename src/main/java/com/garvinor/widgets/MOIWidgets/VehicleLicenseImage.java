/*
 * Shows a home-screen widget with the vehicle license front image kept in the "MOISharedPref"
 * shared preferences. onUpdate creates the shared RemoteViews in the views field, applies the
 * stored user language, then runs updateAppWidget for each widget id. updateAppWidget sets the tap
 * action, picks the logged-in or logged-out content, and pushes the views. Helpers that write to
 * views depend on onUpdate having created it first. A tap sends the custom action back to this
 * provider, and onReceive then opens the app's splash screen.
 */
package com.garvinor.widgets.MOIWidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.garvinor.network.manager.ServiceManager;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class VehicleLicenseImage extends AppWidgetProvider {

    public RemoteViews views;
    public static String ACTION_WIDGET_VEHICLE_LICENSE = "ActionReceiverVehicleLicense";
    public LinearLayout loginStatsLL;

    private static boolean loginStatus = false;



    /**
     * Request code 0 and FLAG_UPDATE_CURRENT mean every widget instance shares one PendingIntent,
     * with its extras replaced each time. FLAG_IMMUTABLE is only added on API 23 and later.
     */
    private PendingIntent getPendingIntent(Context context, Intent intent) {
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }


    /**
     * A missing "chassisNoForVL" is passed on as an empty string.
     */
    private void showLoginContent(Context context) {
        Utils.IS_USER_LOGIN = true;
        views.setViewVisibility(R.id.no_data_vehicle_license, View.GONE);
        SharedPreferences sharedPreferences = context.getSharedPreferences("MOISharedPref",
                Context.MODE_PRIVATE);
        String chassisNo =  sharedPreferences.getString("chassisNoForVL", "");
        ServiceManager.getVehicleLicenseByChassisNo(context, chassisNo);
    }

    /**
     * Shows the placeholder drawable and the no-data view. This can undo the hiding done by
     * showLoginContent, because the last call on views wins.
     */
    private void showNotLoginContent(Context context) {
        Utils.IS_USER_LOGIN = false;
        views.setImageViewResource(R.id.vehicle_image_holder, R.drawable.widget_car_license);
        views.setViewVisibility(R.id.no_data_vehicle_license, View.VISIBLE);
    }


    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MOISharedPref",
                Context.MODE_PRIVATE);

        Intent intent = new Intent(context, VehicleLicenseImage.class);
        intent.setAction(ACTION_WIDGET_VEHICLE_LICENSE);
        views.setOnClickPendingIntent(R.id.vehicle_image_holder,
                getPendingIntent(context, intent));

        // The login state is stored as a string. Only the exact value "true" selects the logged-in
        // path, and a missing key gives "".
        String loginStatus = sharedPreferences.getString("Login", "");
        String lang = sharedPreferences.getString("UserLang", "");

        if (loginStatus.equals("true")) {

            showLoginContent(context);
            sharedPreferences.getString("vehicleObjectKey", "");
            boolean isVehicleCardData = sharedPreferences.getBoolean("isVehicleCardData", false);
            // A logged-in user with no stored card data still gets the logged-out content.
            if (isVehicleCardData) {
                String vehicleImage = sharedPreferences.getString("frontImageVL", "");
                // An empty stored image decodes to an empty array. decodeByteArray then returns
                // null, so the placeholder drawable is used.
                byte[] decodedString = Base64.decode(vehicleImage, Base64.DEFAULT);
                Bitmap vehicleImageBitmap = BitmapFactory.decodeByteArray(decodedString,
                        0, decodedString.length);
                if(vehicleImageBitmap !=null){
                    views.setImageViewBitmap(R.id.vehicle_image_holder, vehicleImageBitmap);
                } else {
                    views.setImageViewResource(R.id.vehicle_image_holder, R.drawable.widget_car_license);
                }
            } else {
                showNotLoginContent(context);
            }

        } else {

            showNotLoginContent(context);

        }

        if (lang.equals("ar")) {
        } else {
        }

        // Changes made on views are only buffered until this call sends them to the widget.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call sends the standard widget broadcasts, such as updates, on to onUpdate.
        super.onReceive(context, intent);
        // The null check avoids a NullPointerException on broadcasts that carry no action.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_WIDGET_VEHICLE_LICENSE)) {
                Intent mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.setComponent(new ComponentName("com.garvinor.smartservices", "com.garvinor.app.SplashActivity"));
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        }
    }

    @Override
    public void onUpdate(Context context, android.appwidget.AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A fresh RemoteViews is built on each update, and every id in the loop shares it.
        views = new RemoteViews(context.getPackageName(), R.layout.widget_services_image_vehicle_license);
        SharedPreferences sharedPreferences = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The language code comes from "UserLang" and is applied to the app's resources before the
        // widgets are built. A missing value gives an empty language code.
        config.setLocale(new Locale(sharedPreferences.getString("UserLang", "")));
        resources.updateConfiguration(config, dm);
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
