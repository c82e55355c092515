package com.garvinor.smartservices.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.wearable.DataMap;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.services.DataLayerFakes;
import com.garvinor.smartservices.ui.WatchScreens;
import com.garvinor.smartservices.util.SharedPreferencesUtil;
import com.garvinor.smartservices.util.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainServicesListTest {

    @Test
    public void menuShowsItsFiveRowsInEnglishAndInTheStoredArabic() {
        MainServicesList menu = Robolectric.buildActivity(MainServicesList.class).setup().get();
        assertEquals(Arrays.asList("Ministry of Interior", "SOS", "Service Centers", "Traffic Fines", "Traffic Profile", "Notifications"),
                WatchScreens.texts(menu.findViewById(R.id.content_recycler)));

        SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "USER_LANG", "ar");
        MainServicesList arabic = Robolectric.buildActivity(MainServicesList.class).setup().get();
        RecyclerView rows = arabic.findViewById(R.id.content_recycler);
        assertEquals(Arrays.asList("وزارة الداخلية", "طوارئ", "مراكز الخدمة", "المخالفات المرورية", "الملف المروري", "الإشعارات"),
                WatchScreens.texts(rows));
        assertEquals(View.LAYOUT_DIRECTION_RTL, rows.findViewHolderForAdapterPosition(1).itemView.getLayoutDirection());
    }

    @Test
    public void profileAndLanguageSentByThePhoneAreStoredAndTheLanguageIsBackAfterARestart() {
        Context app = RuntimeEnvironment.getApplication();
        MainServicesList menu = Robolectric.buildActivity(MainServicesList.class).setup().get();
        DataMap language = new DataMap();
        language.putString("LanguageKey", "ar");
        DataMap profile = new DataMap();
        profile.putString("userProfileKey", "{\"user\":{\"attributes\":{\"userHash\":\"hash-1\"}}}");
        menu.onDataChanged(DataLayerFakes.buffer(DataLayerFakes.changed("/moiwear/language", language),
                DataLayerFakes.changed("/moiwear/userprofile", profile)));

        assertEquals("ar", SharedPreferencesUtil.getValue(app, "USER_LANG", "en"));
        assertTrue(SharedPreferencesUtil.getValue(app, "IS_USER_LOGGED_IN", false));
        assertEquals(profile.getString("userProfileKey"), SharedPreferencesUtil.getValue(app, "USER_PROFILE_DATA", ""));
        Intent restart = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainServicesList.class.getName(), restart.getComponent().getClassName());
        assertTrue(menu.isFinishing());

        Utils.SELETED_LANGUAGE = "en"; // as in a new process
        MainServicesList again = Robolectric.buildActivity(MainServicesList.class, restart).setup().get();
        assertEquals("طوارئ", WatchScreens.texts(again.findViewById(R.id.content_recycler)).get(1));

        profile.putString("userProfileKey", "");
        again.onDataChanged(DataLayerFakes.buffer(DataLayerFakes.changed("/moiwear/userprofile", profile)));
        assertFalse(SharedPreferencesUtil.getValue(app, "IS_USER_LOGGED_IN", true));
        assertEquals("", SharedPreferencesUtil.getValue(app, "USER_PROFILE_DATA", "x"));
    }
}
