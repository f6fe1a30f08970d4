package com.sydato.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed reads and writes of single preference values. The forms without a preferences name use
 * the app's default preferences; the others use the named preferences file.
 */
public final class SharedPreferencesUtil {

    /**
     * How setPreference stores the value it is given.
     */
    public enum PREF_TYPE {
        BOOLEAN,
        INT
    }

    private SharedPreferencesUtil() {
    }

    public static void setPreference(Context context, String key, Object value, PREF_TYPE type) {
        write(getDefaultPreferences(context), key, value, type);
    }

    public static void setPreference(Context context, String preferencesName, String key, Object value, PREF_TYPE type) {
        write(context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE), key, value, type);
    }

    /**
     * False when the key was never set.
     */
    public static boolean getBooleanPreference(Context context, String key) {
        return getDefaultPreferences(context).getBoolean(key, false);
    }

    /**
     * 0 when the key was never set.
     */
    public static int getIntPreference(Context context, String preferencesName, String key) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The value must match the type: a Boolean for BOOLEAN and an Integer (or other number) for INT.
     * A null value removes the key.
     */
    private static void write(SharedPreferences preferences, String key, Object value, PREF_TYPE type) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            switch (type) {
                case BOOLEAN:
                    editor.putBoolean(key, (Boolean) value);
                    break;
                case INT:
                    editor.putInt(key, ((Number) value).intValue());
                    break;
            }
        }
        editor.apply();
    }
}
