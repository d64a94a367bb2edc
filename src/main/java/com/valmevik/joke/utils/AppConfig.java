package com.valmevik.joke.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the app kept in preferences: the night mode ("true" or "false"; null until set).
 */
public class AppConfig {
    private static final String PREFS = "app_config";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getNightMode() {
        return prefs == null ? null : prefs.getString(KEY_NIGHT_MODE, null);
    }

    public static void setNightMode(String mode) {
        if (prefs != null) {
            prefs.edit().putString(KEY_NIGHT_MODE, mode).commit();
        }
    }
}
