package com.garvinor.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Helper class for accessing Shared preference value.
 */
public class PreferenceUtil {

    /**
     * All methods lock on the class, so calls from different threads run one at a time. The
     * overload is picked by the type of the default or value, so 0 picks int and 0L picks long.
     */
    public static synchronized String getValue(Context context, String keyStr,
                                               String defValue) {
        // Reading a key stored with another type throws ClassCastException, so each key must
        // always go through the same type of overload.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(keyStr, defValue);
    }

    public static synchronized void setValue(Context context, String keyStr,
                                             String val) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(keyStr, val).apply();
    }

    public static synchronized float getValue(Context context, String keyStr,
                                              float defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(keyStr, defValue);
    }

    public static synchronized void setValue(Context context, String keyStr,
                                             float val) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(keyStr, val).apply();
    }

    public static synchronized int getValue(Context context, String keyStr,
                                            int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(keyStr, defValue);
    }

    public static synchronized boolean getValue(Context context, String keyStr,
                                                boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keyStr, defValue);
    }

    public static synchronized void setValue(Context context, String keyStr,
                                             int val) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(keyStr, val).apply();
    }

    public static synchronized long getValue(Context context, String keyStr,
                                             long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(keyStr, defValue);
    }

    public static synchronized void setValue(Context context, String keyStr,
                                             boolean val) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(keyStr, val).apply();
    }

    public static synchronized void setValue(Context context, String keyStr,
                                             long val) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(keyStr, val).apply();
    }
}
