package com.garvinor.smartservices.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.garvinor.smartservices.util.SharedPreferencesUtil;
import com.worklight.server.AdapterServer;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the server stand-in, a user logged in on the phone, a finger tap on a list row, and the texts a
 * screen shows.
 */
public final class WatchScreens {

    private WatchScreens() {
    }

    /** Taps the row at the adapter position, as a finger would (down, then up in place). */
    public static void tapRow(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) { // scroll a row below the screen into it
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The texts of the shown TextViews (buttons included) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Stores the profile the phone sends on login, for the user hash (as in stubs/server-data.json). */
    public static void logIn(String userHash) {
        SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "IS_USER_LOGGED_IN", true);
        SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "USER_PROFILE_DATA",
                "{\"user\":{\"attributes\":{\"userHash\":\"" + userHash + "\",\"email\":\"user@example.com\","
                        + "\"fullNameEn\":\"Test User\",\"fullNameArabic\":\"مستخدم\"}}}");
    }

    /**
     * The MobileFirst server stand-in on a free port of 127.0.0.1 for the length of a test; the
     * WLClient that the menu creates is pointed at it through the wlServerPort property.
     */
    public static final class Server extends ExternalResource {
        private AdapterServer server;

        @Override
        protected void before() throws Throwable {
            server = new AdapterServer(0, new File("stubs/server-data.json"), new File("target/server-posted.log"));
            System.setProperty("wlServerPort", String.valueOf(server.start()));
        }

        @Override
        protected void after() {
            server.stop();
            System.clearProperty("wlServerPort");
        }

        public List<JsonObject> posted() {
            return server.posted();
        }
    }
}
