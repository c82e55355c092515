/*
 * Reads and writes single values in the app's default SharedPreferences, with one setter and one
 * getter each for String, float, int, boolean and long. Every call fetches the default preferences
 * for the given context again. All methods are static synchronized, so they share one class lock.
 */
package com.garvinor.smartservices.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utility class for reading from and writing to default shared prefs
 *
 */
public class SharedPreferencesUtil {
    /**
     * Each setter opens an editor, puts one value and calls apply(). apply() updates the in-memory
     * preferences at once and writes to disk in the background, so a getter called right after
     * sees the new value.
     */
    public static synchronized void setValue(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Getters return defValue when the key was never set. The stored value must match the getter's
     * type, because Android throws ClassCastException when a key holds another type.
     */
    public static synchronized String getValue(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defValue);
    }

    public static synchronized void setValue(Context context, String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static synchronized float getValue(Context context, String key, float defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getFloat(key, defValue);
    }

    public static synchronized void setValue(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static synchronized int getValue(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(key, defValue);
    }

    public static synchronized void setValue(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static synchronized boolean getValue(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static synchronized void setValue(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * The default's static type picks the overload: a literal 0 selects the int getter and 0L
     * selects this one, so a key stored as long needs a long default.
     */
    public static synchronized long getValue(Context context, String key, long defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(key, defValue);
    }

}
