/*
 * Drives a home-screen widget with four service shortcuts plus either login statistics or a login
 * prompt, in English or Arabic. onUpdate creates the RemoteViews in the views field, applies the
 * stored language to the resources, and runs updateAppWidget per widget id. That method wires tap
 * targets to broadcasts back to this provider, picks the logged-in or logged-out layout, and calls
 * an English or Arabic render method. The render methods draw each label with a bundled font onto
 * a fixed-size ARGB_4444 bitmap and toggle the language-specific views. onReceive maps each action
 * to a splash-activity launch with an itemName extra.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.util.Locale;

public class MOIServicesWidget extends AppWidgetProvider {

    /**
     * onReceive matches these action strings exactly. Because they differ, each shortcut gets its
     * own PendingIntent even though every one uses request code 0.
     */
    public static String ACTION_WIDGET_SOS = "ActionReceiverSOS";
    public static String ACTION_WIDGET_POLICE = "ActionReceiverPOLICE";
    public static String ACTION_WIDGET_FINE = "ActionReceiverFINE";
    public static String ACTION_WIDGET_APPOINTMENT = "ActionReceiverAPPOINTMENT";
    public static String ACTION_WIDGET_LOGIN = "ActionReceiverLOGIN";

    RemoteViews views;

    LinearLayout loginStatsLL;


    private static boolean loginStatus = false;

    /**
     * PendingIntents sharing request code 0 are told apart by the intent action. The two login
     * buttons share ACTION_WIDGET_LOGIN, so they resolve to the same PendingIntent, which
     * FLAG_UPDATE_CURRENT refreshes.
     */
    private PendingIntent getPendingIntent(Context ctx, Intent intent) {
        return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the pixel height of the tight bounding box around the glyphs of the whole string
     * under the given paint. An empty string gives an empty rect, so the result is 0.
     */
    private float getTextHeight(String whichText, Paint textPaint) {
        Rect rect = new Rect();
        textPaint.getTextBounds(whichText, 0, whichText.length(), rect);
        return rect.height();
    }

    /**
     * Logged-in layout: sets the Utils flag to true, hides the login prompt group and line two (8
     * is View.GONE), and shows the statistics group and line one (0 is View.VISIBLE).
     * showLoginContent flips the same four views the other way, so one of the two runs on each
     * update.
     */
    private void showStatistics(Context context) {
        Utils.IS_USER_LOGIN = true;
        // Hides
        views.setViewVisibility(R.id.loginContentLL, 8);
        views.setViewVisibility(R.id.lineTwoTV, 8);

        // Shows
        views.setViewVisibility(R.id.loginStatsLL, 0);
        views.setViewVisibility(R.id.lineOneTV, 0);
    }

    /**
     * Logged-out mirror of showStatistics, which also sets Utils.IS_USER_LOGIN to false.
     */
    private void showLoginContent(Context context) {
        Utils.IS_USER_LOGIN = false;
        // Hides
        views.setViewVisibility(R.id.loginStatsLL, 8);
        views.setViewVisibility(R.id.lineOneTV, 8);

        // Shows
        views.setViewVisibility(R.id.loginContentLL, 0);
        views.setViewVisibility(R.id.lineTwoTV, 0);
    }

    /**
     * Must run after onUpdate has created views. All six click handlers are attached in both login
     * states, so views that are hidden still carry their intents.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences userDataPrefs = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);

        // Create an intent
        Intent intentServiceSOS = new Intent(context, MOIServicesWidget.class);
        intentServiceSOS.setAction(ACTION_WIDGET_SOS);
        views.setOnClickPendingIntent(R.id.widgetSosLL, getPendingIntent(context, intentServiceSOS));

        // Create an intent
        Intent intentServicePOLICE = new Intent(context, MOIServicesWidget.class);
        intentServicePOLICE.setAction(ACTION_WIDGET_POLICE);
        views.setOnClickPendingIntent(R.id.widgetPoliceLL, getPendingIntent(context, intentServicePOLICE));

        // Create an intent
        Intent intentServiceTFINE = new Intent(context, MOIServicesWidget.class);
        intentServiceTFINE.setAction(ACTION_WIDGET_FINE);
        views.setOnClickPendingIntent(R.id.widgetTrafficFineLL, getPendingIntent(context, intentServiceTFINE));

        // Create an intent
        Intent intentServiceAppointment = new Intent(context, MOIServicesWidget.class);
        intentServiceAppointment.setAction(ACTION_WIDGET_APPOINTMENT);
        views.setOnClickPendingIntent(R.id.widgetAppointmentLL, getPendingIntent(context, intentServiceAppointment));

        // Create an intent
        Intent intentLoginEN = new Intent(context, MOIServicesWidget.class);
        intentLoginEN.setAction(ACTION_WIDGET_LOGIN);
        // The English and Arabic login images both send ACTION_WIDGET_LOGIN. Only one is visible
        // at a time, chosen later by the language branch.
        views.setOnClickPendingIntent(R.id.widgetLoginIMGEN, getPendingIntent(context, intentLoginEN));

        // Create an intent
        Intent intentLoginAR = new Intent(context, MOIServicesWidget.class);
        intentLoginAR.setAction(ACTION_WIDGET_LOGIN);
        views.setOnClickPendingIntent(R.id.widgetLoginIMGAR, getPendingIntent(context, intentLoginAR));

        String loginStatus = userDataPrefs.getString("Login", "");
        String lang = userDataPrefs.getString("UserLang", "");

        // Only the exact string "true" counts as logged in. A missing key gives "" and leads to
        // the login prompt.
        if (loginStatus.equals("true")) {
            showStatistics(context);
            String trafficFines = userDataPrefs.getString("ticketsAmount", "");
            String noVehicles = userDataPrefs.getString("vehiclesCount", "");
            String sponsoredCount = userDataPrefs.getString("numberOfSponsored", "");

            // The counts are shown exactly as stored, with no formatting, so missing keys show as
            // empty text.
            views.setTextViewText(R.id.trafficFinesValue, trafficFines);
            views.setTextViewText(R.id.noOfVehiclesValue, noVehicles);
            views.setTextViewText(R.id.noOfSponsorValue, sponsoredCount);
        } else
            showLoginContent(context);
        // Localized Strings Uses
        if (lang.equals("ar")) {
            updateWidgetRTLAr(context);
        } else {
            updateWidgetLTREn(context);
        }

        // Pushes the assembled views to this widget id, and none of the changes above show until
        // this call.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Redraws every English label as a bitmap and flips the language views: the English login
     * lines, logo, AED image and login button become visible and their Arabic twins gone. The size
     * 25 captions pass isNumberOfEmirates true, so the helper draws them in gray at the fontSize8
     * dimension instead. The size 32 service labels are drawn in black at 32 pixels.
     */
    private void updateWidgetLTREn(Context context) {
        views.setImageViewBitmap(R.id.noOfSponsorIMG,
                makeTextOnCanvasEN(context.getString(R.string.widget_no_person_sponsored_txt), 25, null, true, context));
        views.setImageViewBitmap(R.id.trafficFinesIMG,
                makeTextOnCanvasEN(context.getString(R.string.widget_top_traffic_fine_txt), 25, null, true, context));

        views.setImageViewBitmap(R.id.noOfVehiclesIMG,
                makeTextOnCanvasEN(context.getString(R.string.widget_no_vehicles_txt), 25, null, true, context));

        views.setImageViewBitmap(R.id.widgetMakeAppointmentIMG,
                makeTextOnCanvasEN(context.getString(R.string.widget_service_make_appointment), 32, null, false, context));

        views.setImageViewBitmap(R.id.widgetPoliceCCIMG,
                makeTextOnCanvasEN(context.getString(R.string.widget_service_police_cc), 32, null, false, context));

        views.setImageViewBitmap(R.id.widgetSOSIMG,
                makeTextOnCanvasEN(context.getString(R.string.widget_service_sos), 32, null, false, context));

        views.setImageViewBitmap(R.id.widgetTrafficFineIMG,
                makeTextOnCanvasEN(context.getString(R.string.widget_traffic_fine_txt), 32, null, false, context));

        views.setImageViewBitmap(R.id.trafficFinesAEDIMG,
                makeTextForOneWord(context.getString(R.string.widget_aed_txt), 35, context, "en"));

        views.setImageViewBitmap(R.id.widgetLoginIMGEN,
                makeLoginCanvasEN(context.getString(R.string.widget_login_btn), context));

        views.setImageViewBitmap(R.id.loginTVIMG,
                makeTextForLoginLine1(context.getString(R.string.widget_service_line1), "black", false, context));

        views.setImageViewBitmap(R.id.loginTV2IMG,
                makeTextForLoginLine2(context.getString(R.string.widget_login_line2), 35, context));

        views.setViewVisibility(R.id.loginTVIMG, 0);
        views.setViewVisibility(R.id.loginTV2IMG, 0);
        views.setViewVisibility(R.id.loginMOILogo, 0);
        views.setViewVisibility(R.id.loginMOILogoAR, 8);

        views.setViewVisibility(R.id.login1ARIMG, 8);
        views.setViewVisibility(R.id.login2ARIMG, 8);
        views.setViewVisibility(R.id.trafficFinesAEDARIMG, 8);

        views.setViewVisibility(R.id.trafficFinesAEDIMG, 0);
        views.setViewVisibility(R.id.widgetLoginIMGAR, 8);
        views.setViewVisibility(R.id.widgetLoginIMGEN, 0);
    }

    /**
     * Arabic counterpart of updateWidgetLTREn that toggles visibility first and then draws labels
     * with makeTextOnCanvasAR. There "gray" selects the small caption style, "black" the 30-pixel
     * service labels, and "white" the login button. The two login lines use the same helpers as
     * English but go into the Arabic image views.
     */
    private void updateWidgetRTLAr(Context context) {
        views.setViewVisibility(R.id.loginTVIMG, 8);
        views.setViewVisibility(R.id.loginTV2IMG, 8);
        views.setViewVisibility(R.id.loginMOILogo, 8);
        views.setViewVisibility(R.id.loginMOILogoAR, 0);

        views.setViewVisibility(R.id.login1ARIMG, 0);
        views.setViewVisibility(R.id.login2ARIMG, 0);
        views.setViewVisibility(R.id.trafficFinesAEDARIMG, 0);
        views.setViewVisibility(R.id.trafficFinesAEDIMG, 8);

        views.setViewVisibility(R.id.widgetLoginIMGAR, 0);
        views.setViewVisibility(R.id.widgetLoginIMGEN, 8);

        views.setImageViewBitmap(R.id.noOfSponsorIMG,
                makeTextOnCanvasAR(context.getString(R.string.widget_no_person_sponsored_txt), 25, "gray", true, context));
        views.setImageViewBitmap(R.id.trafficFinesIMG,
                makeTextOnCanvasAR(context.getString(R.string.widget_top_traffic_fine_txt), 25, "gray", true, context));

        views.setImageViewBitmap(R.id.noOfVehiclesIMG,
                makeTextOnCanvasAR(context.getString(R.string.widget_no_vehicles_txt), 25, "gray", true, context));

        views.setImageViewBitmap(R.id.widgetMakeAppointmentIMG,
                makeTextOnCanvasAR(context.getString(R.string.widget_service_make_appointment), 30, "black", false, context));

        views.setImageViewBitmap(R.id.widgetPoliceCCIMG,
                makeTextOnCanvasAR(context.getString(R.string.widget_service_police_cc), 30, "black", false, context));

        views.setImageViewBitmap(R.id.widgetSOSIMG,
                makeTextOnCanvasAR(context.getString(R.string.widget_service_sos), 30, "black", false, context));

        views.setImageViewBitmap(R.id.widgetTrafficFineIMG,
                makeTextOnCanvasAR(context.getString(R.string.widget_traffic_fine_txt), 30, "black", false, context));

        views.setImageViewBitmap(R.id.trafficFinesAEDARIMG,
                makeTextForOneWord(context.getString(R.string.widget_aed_txt), 32, context, "ar"));

        views.setImageViewBitmap(R.id.login1ARIMG,
                makeTextForLoginLine1(context.getString(R.string.widget_service_line1), "black", false, context));

        views.setImageViewBitmap(R.id.login2ARIMG,
                makeTextForLoginLine2(context.getString(R.string.widget_login_line2), 35, context));

        // The flag is true here, so the login button text gets the 44-pixel-high bitmap and a
        // single baseline at 30.
        views.setImageViewBitmap(R.id.widgetLoginIMGAR,
                makeTextOnCanvasAR(context.getString(R.string.widget_login_btn), 30, "white", true, context));
    }

    /**
     * Draws the English login-button text in white, centred at x = 130 on a 270 x 60 bitmap. The
     * baseline is the canvas height minus 20, so 60 - 20 = 40, and the size comes from the
     * fontSize14 dimension in pixels.
     */
    public Bitmap makeLoginCanvasEN(String whichText, Context context) {
        Bitmap.Config conf = Bitmap.Config.ARGB_4444; // see other available configurations

        Bitmap text_bitmap = Bitmap.createBitmap(270, 60, conf);

        Canvas canvas = new Canvas(text_bitmap);
        Paint textPaint = new Paint();

        Typeface font = ResourcesCompat.getFont(context, R.font.cairo_light);

        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(font);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.fontSize14));
        textPaint.setTextAlign(Paint.Align.CENTER);

        float xPos = 130f;
        float yPos = canvas.getHeight() - 20f;

        canvas.drawText(whichText, xPos, yPos, textPaint);

        return text_bitmap;
    }

    /**
     * Draws the first login-prompt line in black with the fontSize15 dimension, left-aligned with
     * its baseline at (45, 45). The bitmap is dp215 in pixels wide and 64 pixels high.
     */
    public Bitmap makeTextForLoginLine1(String whichText, String textColor, boolean isNumberOfEmirates, Context context) {
        Bitmap.Config conf = Bitmap.Config.ARGB_4444; // see other available configurations

        Bitmap text_bitmap = Bitmap.createBitmap(context.getResources().getDimensionPixelSize(R.dimen.dp215), 64, conf);

        Canvas canvas = new Canvas(text_bitmap);
        Paint textPaint = new Paint();

        Typeface font = ResourcesCompat.getFont(context, R.font.gess_two_medium);

        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(font);
        textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.fontSize15));
            textPaint.setTextAlign(Paint.Align.LEFT);

        float yPos = 45f;
        float xPos = 45f;

        canvas.drawText(whichText, xPos, yPos, textPaint);

        return text_bitmap;
    }

    /**
     * Draws the second login-prompt line in black, left-aligned from x = 60, with the size taken
     * from the fontSize13 dimension.
     */
    public Bitmap makeTextForLoginLine2(String whichText, int textSize, Context context) {
        Bitmap.Config conf = Bitmap.Config.ARGB_4444; // see other available configurations

        // Height is 20dp in pixels, for example 60 px at density 3.0. The baseline is at y = 35,
        // raised on shorter bitmaps so the glyphs stay inside.
        Bitmap text_bitmap = Bitmap.createBitmap(context.getResources().getDimensionPixelSize(R.dimen.dp260),
                context.getResources().getDimensionPixelSize(R.dimen.dp20), conf);
        Canvas canvas = new Canvas(text_bitmap);
        Paint textPaint = new Paint();

        Typeface font = ResourcesCompat.getFont(context, R.font.cairo_light);

        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(font);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.fontSize13));
        textPaint.setTextAlign(Paint.Align.LEFT);

        // descent() is positive, so the height minus the descent is the lowest baseline at which
        // descenders still fit. The value 35 is used whenever the bitmap is taller than 35 plus
        // that descent.
        float yPos = Math.min(35f, canvas.getHeight() - textPaint.descent());
        float xPos = 60f;

        canvas.drawText(whichText, xPos, yPos, textPaint);

        return text_bitmap;
    }

    /**
     * Draws one word on a 120 x 44 bitmap with its baseline at y = 30, using textSize as raw
     * pixels. For "ar" it uses Cairo centred at x = 70, and any other value uses Roboto
     * left-aligned at x = 10.
     */
    public Bitmap makeTextForOneWord(String whichText, int textSize, Context context, String whichLang) {
        Bitmap.Config conf = Bitmap.Config.ARGB_4444; // see other available configurations
        Bitmap text_bitmap = Bitmap.createBitmap(120, 44, conf);

        Canvas canvas = new Canvas(text_bitmap);
        Paint textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);

        float xPos = 0f;
        float yPos = 30f;

        if (whichLang.equals("ar")) {
            Typeface font = ResourcesCompat.getFont(context, R.font.cairo_light);

            textPaint.setTypeface(font);

            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);

            xPos = 70f;
        } else {
            Typeface font = ResourcesCompat.getFont(context, R.font.roboto_regular_webfont);

            textPaint.setTypeface(font);

            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(textSize);

            xPos = 10f;
        }

        canvas.drawText(whichText, xPos, yPos, textPaint);

        return text_bitmap;
    }

    /**
     * Draws centred Cairo text at x = 130 on a bitmap 270 pixels wide, 44 high when the flag is
     * true and 84 otherwise. "gray" gives #5E5E5E at the fontSize9 dimension, while "white" and
     * "black" use textSize pixels. Any other non-null string leaves the paint's default colour and
     * size.
     */
    public Bitmap makeTextOnCanvasAR(String whichText, int textSize, String textColor, boolean isNumberOfEmirates, Context context) {
        Bitmap.Config conf = Bitmap.Config.ARGB_4444; // see other available configurations

        Bitmap text_bitmap = Bitmap.createBitmap(270, isNumberOfEmirates ? 44 : 84, conf);

        Canvas canvas = new Canvas(text_bitmap);
        Paint textPaint = new Paint();

        Typeface font = ResourcesCompat.getFont(context, R.font.cairo_light);

        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(font);
        textPaint.setStyle(Paint.Style.FILL);

        if (textColor.equals("gray")) {
            textPaint.setColor(Color.parseColor("#5E5E5E"));
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.fontSize9));
        } else if (textColor.equals("white")) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
        } else if (textColor.equals("black")) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(textSize);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);

        float xPos = 130f;
        float yPos = 30f;

        // Splits on \n or \r\n, then draws the first line at baseline 30 and every later line at
        // baseline 70. A second line therefore fits only the 84-pixel-high bitmap, since 70 lies
        // below the 44-pixel edge and is clipped there.
        String[] splitText = whichText.split("\\r?\\n");
        for (String eachText : splitText) {
            canvas.drawText(eachText, xPos, yPos, textPaint);
            yPos = 70f;
        }

        return text_bitmap;
    }

    /**
     * English twin of makeTextOnCanvasAR, using Roboto on a 290-pixel-wide bitmap, still centred
     * at x = 130. The flag alone picks the style: true gives gray #5E5E5E at the fontSize8
     * dimension in a 44-high bitmap, and false gives black at textSize pixels in an 84-high one.
     */
    public Bitmap makeTextOnCanvasEN(String whichText, int textSize, String textColor, boolean isNumberOfEmirates, Context context) {
        Bitmap.Config conf = Bitmap.Config.ARGB_4444; // see other available configurations

        Bitmap text_bitmap = Bitmap.createBitmap(290, isNumberOfEmirates ? 44 : 84, conf);

        Canvas canvas = new Canvas(text_bitmap);
        Paint textPaint = new Paint();

        Typeface font = ResourcesCompat.getFont(context, R.font.roboto_regular_webfont);

        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(font);
        textPaint.setStyle(Paint.Style.FILL);

        if (isNumberOfEmirates) {
            textPaint.setColor(Color.parseColor("#5E5E5E"));
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.fontSize8));
        } else {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(textSize);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);

        float xPos = 130f;
        float yPos = 30f;

        // Lines are placed as in the Arabic helper, with the first at baseline 30 and later ones
        // at 70.
        String[] splitText = whichText.split("\\r?\\n");
        for (String eachText : splitText) {
            canvas.drawText(eachText, xPos, yPos, textPaint);
            yPos = 70f;
        }

        return text_bitmap;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first dispatches framework widget broadcasts, including the update that
        // reaches onUpdate. Custom actions then go to the checks below, and a null action is
        // ignored.
        super.onReceive(context, intent);
        if (intent.getAction() != null) {

            // Each branch starts the app's splash activity with an itemName extra naming the
            // requested service. FLAG_ACTIVITY_NEW_TASK is required because a receiver context has
            // no activity task.
            if (intent.getAction().equals(ACTION_WIDGET_SOS)) {
                Intent serviceSOSIntent = new Intent(Intent.ACTION_MAIN);
                serviceSOSIntent.setComponent(new ComponentName("com.garvinor.smartservices", "com.garvinor.app.SplashActivity"));
                serviceSOSIntent.putExtra("itemName", "moi_widget_sos");
                serviceSOSIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(serviceSOSIntent);

            } else if (intent.getAction().equals(ACTION_WIDGET_POLICE)) {
                Intent servicePoliceIntent = new Intent(Intent.ACTION_MAIN);
                servicePoliceIntent.setComponent(new ComponentName("com.garvinor.smartservices", "com.garvinor.app.SplashActivity"));
                servicePoliceIntent.putExtra("itemName", "moi_widget_police_clearance");
                servicePoliceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(servicePoliceIntent);

            } else if (intent.getAction().equals(ACTION_WIDGET_FINE)) {
                Intent serviceFineIntent = new Intent(Intent.ACTION_MAIN);
                serviceFineIntent.setComponent(new ComponentName("com.garvinor.smartservices", "com.garvinor.app.SplashActivity"));
                serviceFineIntent.putExtra("itemName", "moi_widget_pay_traffic_fine");
                serviceFineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(serviceFineIntent);

            } else if (intent.getAction().equals(ACTION_WIDGET_APPOINTMENT)) {
                Intent serviceAppointIntent = new Intent(Intent.ACTION_MAIN);
                serviceAppointIntent.setComponent(new ComponentName("com.garvinor.smartservices", "com.garvinor.app.SplashActivity"));
                serviceAppointIntent.putExtra("itemName", "moi_widget_make_an_appointment");
                serviceAppointIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(serviceAppointIntent);

            } else if (intent.getAction().equals(ACTION_WIDGET_LOGIN)) {
                Intent serviceLoginIntent = new Intent(Intent.ACTION_MAIN);
                serviceLoginIntent.setComponent(new ComponentName("com.garvinor.smartservices", "com.garvinor.app.SplashActivity"));
                serviceLoginIntent.putExtra("itemName", "moi_widget_login");
                serviceLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(serviceLoginIntent);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A new RemoteViews is created on every update, so updateAppWidget rebuilds every
        // visibility, click intent and bitmap instead of keeping them from a previous update.
        views = new RemoteViews(context.getPackageName(), R.layout.widget_services_layout);

        // Set the locale here for correct language translations in Widget
        SharedPreferences preferences = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Updating the resources configuration here, before the loop, makes the getString calls in
        // the render methods return text in the stored language.
        Locale myLocale = new Locale(preferences.getString("UserLang", ""));
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
