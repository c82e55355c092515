/*
 * Shows a home-screen widget with the front image of a driving license stored in the
 * "MOISharedPref" preferences, or a no-record message. onUpdate builds a new RemoteViews into the
 * views field and switches the app resources to the stored language. It then calls updateAppWidget
 * for each widget id, which reads the login flag and the Base64 image and pushes the result. A tap
 * sends ACTION_WIDGET_DRIVING_LICENSE back to this provider, and onReceive turns it into a launch
 * of the splash activity.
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
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.garvinor.network.manager.ServiceManager;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.util.Locale;

public class DrivingLicenseImage extends AppWidgetProvider {

    public static String ACTION_WIDGET_DRIVING_LICENSE = "ActionReceiverDrivingLicense";
    RemoteViews views;

    LinearLayout loginStatsLL;

    private static boolean loginStatus = false;

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes any matching PendingIntent, and
     * FLAG_IMMUTABLE keeps the launcher from changing the intent.
     */
    private PendingIntent getPendingIntent(Context ctx, Intent intent) {
        return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sets the shared Utils login flag to false and shows the no-record text (0 is View.VISIBLE).
     */
    private void showNotLoginContent(Context context) {
        Utils.IS_USER_LOGIN = false;
        views.setViewVisibility(R.id.no_record_layout_tv, 0);
    }

    /**
     * Sets the shared Utils login flag to true and hides the no-record text (8 is View.GONE)
     * before calling ServiceManager.
     */
    private void showLoginContent(Context context) {
        Utils.IS_USER_LOGIN = true;
        views.setViewVisibility(R.id.no_record_layout_tv, 8);


        ServiceManager.getDrivingLicenseCard(context);
    }

    /**
     * Needs views to have been created by onUpdate first. Only the exact string "true" under
     * "Login" counts as logged in, and a missing key gives "".
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences userDataPrefs = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);

        // Create an intent
        Intent intentApplyFirstService = new Intent(context, DrivingLicenseImage.class);
        intentApplyFirstService.setAction(ACTION_WIDGET_DRIVING_LICENSE);
        views.setOnClickPendingIntent(R.id.driving_license_layout, getPendingIntent(context, intentApplyFirstService));


        String loginStatus = userDataPrefs.getString("Login", "");
        String lang = userDataPrefs.getString("UserLang", "");

        if (loginStatus.equals("true")) {
            showLoginContent(context);

            // When logged in but no license data is stored, the no-record text is shown and the
            // Utils flag goes back to false.
            boolean isDL = userDataPrefs.getBoolean("isDrivingLicenseData", false);
            if (isDL) {
                String encodedString = userDataPrefs.getString("frontImageDL", "");
                // An empty stored string decodes to an empty array, and decodeByteArray returns
                // null for that or for bytes that are not an image, so the logo is shown instead.
                // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
                // not caught here.
                byte[] imageAsBytes = Base64.decode(encodedString, Base64.DEFAULT);

                Bitmap byteToBMP = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                if (byteToBMP != null) {
                    views.setImageViewBitmap(R.id.driving_image_holder, byteToBMP);
                } else {
                    views.setImageViewResource(R.id.driving_image_holder, R.drawable.ic_moi_logo_withoutbg);
                }
            } else {
                showNotLoginContent(context);
            }
        } else
            showNotLoginContent(context);

        updateWidget(context);

        // Language is checked but has no effect on this widget
        lang.equals("ar");
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private void updateWidget(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive runs first so framework widget broadcasts still reach onUpdate, and the
        // null check skips broadcasts without an action.
        if (intent.getAction() != null) {

            if (intent.getAction().equals(ACTION_WIDGET_DRIVING_LICENSE)) {
                Intent serviceSOSIntent = new Intent(Intent.ACTION_MAIN);
                serviceSOSIntent.setComponent(new ComponentName("com.garvinor.smartservices", "com.garvinor.app.SplashActivity"));
                // Starting an activity from a receiver context requires FLAG_ACTIVITY_NEW_TASK.
                serviceSOSIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(serviceSOSIntent);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        views = new RemoteViews(context.getPackageName(), R.layout.widget_services_image_driving_license);

        // Set the locale here for correct language translations in Widget
        SharedPreferences preferences = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Updating the configuration of the app's Resources makes later resource lookups use the
        // stored language.
        Locale myLocale = new Locale(preferences.getString("UserLang", ""));
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
