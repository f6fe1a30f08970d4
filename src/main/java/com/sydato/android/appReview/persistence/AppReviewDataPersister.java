/*
 * Implements AppReviewPersister over one private SharedPreferences file, with each write applied
 * asynchronously.
 */
package com.sydato.android.appReview.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the review prompt's counters and flags in the "app_review" shared preferences.
 */
public class AppReviewDataPersister implements AppReviewPersister {

    private static final String PREFERENCES_NAME = "app_review";

    private final SharedPreferences preferences;

    public AppReviewDataPersister(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * The read and the write happen under this instance's lock, so two calls cannot both read the
     * same value. apply updates memory at once, so a missing key reads 0 and becomes 1, and the
     * next call sees 1.
     */
    @Override
    public synchronized void incrementInt(String key) {
        preferences.edit().putInt(key, getInt(key) + 1).apply();
    }

    @Override
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
