package com.sydato.android.util;

import android.util.Log;

import com.sydato.android.BuildConfig;

/** Logging that writes debug lines only in debug builds and errors always. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
