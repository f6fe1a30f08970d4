package com.sydato.crashlogger;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Facade for crash and error reporting. No crash-reporting service is bundled, so reports go to
 * the Android log: breadcrumbs at info level and non-fatal exceptions at error level, each
 * exception with the custom keys set so far. With crash reporting enabled, uncaught exceptions are
 * logged the same way before the previous handler runs.
 */
public final class CrashLogger {

    private static final String TAG = "CrashLogger";

    /**
     * Custom keys, sorted by name, attached to every exception report.
     */
    private static final Map<String, String> KEYS = new TreeMap<>();

    private static Thread.UncaughtExceptionHandler previousHandler;
    private static Thread.UncaughtExceptionHandler installedHandler;

    private CrashLogger() {
    }

    /**
     * Turns reporting of uncaught exceptions on or off. Breadcrumbs and non-fatal exceptions are
     * logged either way.
     */
    public static synchronized void enableCrashReporting(Context context, boolean enabled) {
        if (enabled && installedHandler == null) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            installedHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Log.e(TAG, "Fatal exception in thread " + thread.getName() + keysSuffix(), throwable);
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, throwable);
                    }
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(installedHandler);
        } else if (!enabled && installedHandler != null) {
            // Only restore the old handler if nobody has replaced ours since.
            if (Thread.getDefaultUncaughtExceptionHandler() == installedHandler) {
                Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            }
            installedHandler = null;
            previousHandler = null;
        }
    }

    /**
     * Records a breadcrumb message.
     */
    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Reports a caught (non-fatal) exception with the current custom keys.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception" + keysSuffix(), throwable);
    }

    public static void setString(String key, String value) {
        setKey(key, value);
    }

    public static void setInt(String key, int value) {
        setKey(key, String.valueOf(value));
    }

    public static void setBool(String key, boolean value) {
        setKey(key, String.valueOf(value));
    }

    private static void setKey(String key, String value) {
        synchronized (KEYS) {
            KEYS.put(key, value);
        }
    }

    private static String keysSuffix() {
        synchronized (KEYS) {
            return KEYS.isEmpty() ? "" : " " + KEYS;
        }
    }
}
