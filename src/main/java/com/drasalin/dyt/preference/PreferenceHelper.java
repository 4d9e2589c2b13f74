/*
 * Reads and writes settings in the application's default SharedPreferences, reached through
 * BaseApplication.instance on every call, so that instance has to be set first. Getters fall back
 * to "", false or 0 for absent keys, and writes use apply(), which returns before the data reaches
 * disk.
 */
package com.drasalin.dyt.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drasalin.dyt.common.base.BaseApplication;

/**
 * The app's settings, kept in the default shared preferences of the application.
 */
public class PreferenceHelper {

    public static final String SPLASH_IMAGE_PATH = "splash_image_path";
    public static final String SPLASH_IMAGE_URL = "splash_image_url";

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
    }

    public static String getString(String key) {
        return preferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static long getLong(String key) {
        // A key stored as an Integer through put() makes SharedPreferences throw
        // ClassCastException here rather than convert it.
        return preferences().getLong(key, 0);
    }

    /**
     * Stores a Boolean, Long or Integer under its own type; any other value as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Null stores a null string, which SharedPreferences treats as removing the key; other
            // types such as Float go in as text, e.g. 1.5f becomes "1.5".
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
