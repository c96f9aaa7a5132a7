/*
 * Reads and writes strings in a private preferences file named by the caller; a missing key reads
 * as an empty string.
 */
package com.cylarix.app.utils;

import android.content.Context;

/**
 * SharedPreferences读写
 */
public class PrefUtil {
    public static String getSharedPreference(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePreferenceByItem(Context context, String file, String key, String value) {
        // commit writes before returning.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
