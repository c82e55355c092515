package com.garvinor.smartservices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.garvinor.widgets.MOIWidgets.DrivingLicenseImage;
import com.garvinor.widgets.MOIWidgets.MOIServicesWidget;
import com.garvinor.widgets.MOIWidgets.VehicleLicenseImage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class MainActivityWidgetsTest {

    @Test
    public void aLanguageChangeFromThePageUpdatesAllThreeWidgets() throws Exception {
        PhoneApp.realDevice();
        RuntimeEnvironment.getApplication().getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE)
                .edit().putString("UserLang", "en").apply();
        MainActivity shell = MainActivityStartTest.startShell();
        PhoneApp.pageFinished(shell);

        shell.onActionReceived("UserLang", new JSONObject().put("lang", "ar"));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Class<?> widget : new Class<?>[]{MOIServicesWidget.class, DrivingLicenseImage.class, VehicleLicenseImage.class}) {
            assertTrue(widget.getSimpleName(), sent.stream().anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
                    && i.getComponent() != null && i.getComponent().getClassName().equals(widget.getName())));
        }
    }
}
