package com.garvinor.widgets.MOIWidgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinor.smartservices.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MOIServicesWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private View update(String login, String lang) {
        app.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE).edit()
                .putString("Login", login).putString("UserLang", lang)
                .putString("ticketsAmount", "600").putString("vehiclesCount", "2").putString("numberOfSponsored", "3").commit();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MOIServicesWidget.class, R.layout.widget_services_layout);
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    private static int width(View widget, int imageId) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(imageId)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void loggedInEnglishShowsTheStatisticsWithEnglishLabels() {
        View widget = update("true", "en");

        assertEquals(View.VISIBLE, widget.findViewById(R.id.loginStatsLL).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.loginContentLL).getVisibility());
        assertEquals("600", ((TextView) widget.findViewById(R.id.trafficFinesValue)).getText().toString());
        assertEquals("2", ((TextView) widget.findViewById(R.id.noOfVehiclesValue)).getText().toString());
        assertEquals("3", ((TextView) widget.findViewById(R.id.noOfSponsorValue)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.trafficFinesAEDIMG).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.trafficFinesAEDARIMG).getVisibility());
        assertEquals(290, width(widget, R.id.widgetSOSIMG)); // English labels are 290 px wide
    }

    @Test
    public void loggedOutArabicShowsTheLoginPromptWithArabicLabels() {
        View widget = update("false", "ar");

        assertEquals(View.GONE, widget.findViewById(R.id.loginStatsLL).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.loginContentLL).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widgetLoginIMGAR).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widgetLoginIMGEN).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.loginMOILogoAR).getVisibility());
        assertEquals(270, width(widget, R.id.widgetSOSIMG)); // Arabic labels are 270 px wide
        assertEquals("طوارئ", app.getString(R.string.widget_service_sos));
    }

    @Test
    public void eachTapStartsSplashActivityWithItsItemName() {
        View widget = update("false", "en");
        int[] taps = {R.id.widgetSosLL, R.id.widgetPoliceLL, R.id.widgetTrafficFineLL, R.id.widgetAppointmentLL, R.id.widgetLoginIMGEN};
        String[] itemNames = {"moi_widget_sos", "moi_widget_police_clearance", "moi_widget_pay_traffic_fine",
                "moi_widget_make_an_appointment", "moi_widget_login"};
        for (int i = 0; i < taps.length; i++) {
            widget.findViewById(taps[i]).performClick();
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.garvinor.app.SplashActivity", started.getComponent().getClassName());
            assertEquals(itemNames[i], started.getStringExtra("itemName"));
        }
    }
}
