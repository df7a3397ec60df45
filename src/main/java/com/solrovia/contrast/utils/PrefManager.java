/*
 * Stores flags and strings in one private SharedPreferences file. Writes use apply, so they reach
 * disk asynchronously while reads in the same process see them at once.
 */
package com.solrovia.contrast.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, in one preferences file.
 */
public class PrefManager {
    private static final String PREF_NAME = "contrast";
    private static final String KEY_SHOW_WELCOME = "hasShowWelcome";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void savePrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void savePrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public static String readPrefString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean readPrefBoolean(Context context, String key) {
        // A key that was never saved reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static boolean hasShowWelcome(Context context) {
        // Shares KEY_SHOW_WELCOME with saveHasShowWelcome. Until that is called, this returns
        // false and the welcome counts as not shown.
        return prefs(context).getBoolean(KEY_SHOW_WELCOME, false);
    }

    public static void saveHasShowWelcome(Context context, boolean shown) {
        savePrefBoolean(context, KEY_SHOW_WELCOME, shown);
    }
}
