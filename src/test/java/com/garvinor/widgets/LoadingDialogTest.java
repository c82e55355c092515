package com.garvinor.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.garvinor.smartservices.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private LoadingDialog dialogWith(String theme, String appTimings) {
        activity.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE).edit()
                .putString("Theme", theme).putString("appTimings", appTimings).commit();
        return new LoadingDialog(activity);
    }

    @Test
    public void themeColourFromThePageColoursTheBars() {
        LoadingDialog dialog = dialogWith("#539082", "");

        assertNotNull(dialog.findViewById(R.id.avloadingIndicatorView));
        assertEquals(Color.parseColor("#539082"), dialog.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#539082"), dialog.getWindow().getNavigationBarColor());
    }

    @Test
    public void withoutAThemeTheTimeSlotPicksTheColour() {
        // the afternoon slot covers the whole day but its first seconds
        LoadingDialog dialog = dialogWith("", "{\"morningStart\":\"00:00:00\",\"morningEnd\":\"00:00:02\","
                + "\"afternoonStart\":\"00:00:01\",\"afternoonEnd\":\"23:59:59\",\"eveningStart\":\"23:59:59\",\"eveningEnd\":\"23:59:59\"}");

        assertEquals(ContextCompat.getColor(activity, R.color.theme_noon_color), dialog.getWindow().getStatusBarColor());
    }
}
