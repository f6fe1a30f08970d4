/*
 * Static helpers that read values from Intent extras or a Bundle. They fall back to a default when
 * the container or key is missing or the stored type does not fit. One more helper formats a time
 * of day for display. The Intent overloads only unwrap the extras and delegate to the Bundle
 * overloads.
 */
package com.sydato.android.app.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.sydato.common.BaseGuidebookApplication;

import java.util.Random;

import org.joda.time.LocalTime;

public class Util {
    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        return (intent == null ? defaultValue : getBoolean(intent.getExtras(), key, defaultValue));
    }

    public static long getLong(Intent intent, String key) {
        return (intent == null ? 0 : getLong(intent.getExtras(), key));
    }

    public static String getTimeString(LocalTime time) {
        // The time is placed on today's date in the default time zone, and the app context
        // supplies the locale and 12/24-hour settings for formatting.
        long millis = time.toDateTimeToday().getMillis();
        return DateUtils.formatDateTime(BaseGuidebookApplication.INSTANCE, millis, DateUtils.FORMAT_SHOW_TIME);
    }

    private static int randomColor() {
        // nextInt(256) gives a value from 0 to 255 inclusive.
        return new Random().nextInt(256);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null) return defaultValue;

        Object obj = bundle.get(key);
        if (obj == null) return defaultValue;

        // A Boolean is returned as is. A String is parsed, where "true" in any letter case gives
        // true and any other text, such as "yes", gives false. Any other type falls through to the
        // default.
        try {
            return ((Boolean) obj);
        } catch (ClassCastException cce) {
            try {
                return Boolean.parseBoolean((String) obj);
            } catch (ClassCastException cle) {
                // Default value
            }
        }

        return defaultValue;
    }

    public static long getLong(Bundle bundle, String key) {
        if (bundle == null) return 0;

        Object obj = bundle.get(key);
        if (obj == null) return 0;

        // Tried in order: Long as is, Integer widened (42 becomes 42L), then String parsed ("12"
        // becomes 12). Text that is not a number, such as "abc", or any other type returns 0.
        try {
            return ((Long) obj);
        } catch (ClassCastException cce) {
            try {
                return ((Integer) obj);
            } catch (ClassCastException ice) {
                try {
                    return Long.parseLong((String) obj);
                } catch (ClassCastException cle) {
                } catch (NumberFormatException nfe) {
                }
            }
        }

        return 0;
    }
}
