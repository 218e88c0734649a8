package com.fenlerex.flyman.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in one preferences file, "flyman".
 */
public class PreferencesUtils {
    private static final String NAME = "flyman";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Reads the value stored under key; the app stores only strings.
     */
    public static Object get(Context context, String key, Object defValue) {
        return getString(context, key, defValue == null ? null : defValue.toString());
    }

    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }
}
