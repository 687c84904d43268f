/*
 * Persists typed values in one SharedPreferences file opened in multi-process mode and cached in a
 * static field after the first call. Every key passes through keyCipher.encryptString before use.
 * String values also pass through it on write and through decryptString on read, while longs and
 * booleans are stored as given under the transformed key. Each put uses commit, so it blocks until
 * the write finishes.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharePreference 存储类
 */
public class PrefsStore {

    /**
     * Opened from the first caller's application context; contexts passed on later calls are not
     * consulted.
     */
    private static SharedPreferences preferences;

    private static DesCipher keyCipher = new DesCipher();
    private static DesCipher valueCipher = new DesCipher();

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            String name = "sp.store";
            int mode = Context.MODE_MULTI_PROCESS;

            preferences = context.getApplicationContext().getSharedPreferences(name, mode);
        }

        return preferences;
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        key = keyCipher.encryptString(key);
        editor.putLong(key, value);

        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = getPreferences(context);

        key = keyCipher.encryptString(key);

        return preferences.getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        key = keyCipher.encryptString(key);
        editor.putBoolean(key, value);

        editor.commit();
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        SharedPreferences preferences = getPreferences(context);

        key = keyCipher.encryptString(key);

        return preferences.getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        // Null or empty values are stored as the transformed empty string, so a cleared value
        // reads back as "".
        if (TextUtils.isEmpty(value)) {
            value = "";
        }

        key = keyCipher.encryptString(key);
        value = keyCipher.encryptString(value);

        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(context);

        // The default goes through the same transform as stored values, so the single
        // decryptString call below handles both a stored value and the fallback; a null or empty
        // default becomes "".
        if (TextUtils.isEmpty(defaultValue)) {
            defaultValue = "";
        }

        key = keyCipher.encryptString(key);
        defaultValue = keyCipher.encryptString(defaultValue);

        return keyCipher.decryptString(preferences.getString(key, defaultValue));
    }
}
