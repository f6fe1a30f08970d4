package com.sydato.common.presenter_utils;

import android.util.Log;

/**
 * The logger handed to presenters and other plain-Java classes, so they log without calling
 * Android directly. Messages go to logcat at debug level, errors at error level.
 */
public class DebugLogger {

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    public void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
