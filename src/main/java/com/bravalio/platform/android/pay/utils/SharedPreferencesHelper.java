/*
 * Reads and writes string settings in one private preferences file shared by all keys; a key that
 * was never set reads back as an empty string.
 */
package com.bravalio.platform.android.pay.utils;

import android.content.Context;

/**
 * Small settings kept in the app's SharedPreferences.
 */
public class SharedPreferencesHelper {
    public static final String USERID_KEY = "user_id";
    private static final String PREFS_NAME = "xinyd_config";

    public static String getConfig(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setConfig(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory copy is updated at once, so a
        // getConfig right after it already sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
