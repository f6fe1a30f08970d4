package com.sydato.common.presenter_utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread for presenters and other plain-Java classes, so they schedule
 * without calling Android directly.
 */
public class AndroidHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs the runnable on the main thread, after the work already queued there.
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Runs the runnable on the main thread once the delay has passed.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops the pending runs of the runnable.
     */
    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
