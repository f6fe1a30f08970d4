package com.sydato.android.appReview.persistence;

/**
 * Stores the counters and flags of the review prompt by key. Missing values read as 0 or false.
 */
public interface AppReviewPersister {

    int getInt(String key);

    /**
     * Adds one to the stored number (0 when none is stored).
     */
    void incrementInt(String key);

    long getLong(String key);

    void putLong(String key, long value);

    boolean getBoolean(String key);

    void putBoolean(String key, boolean value);
}
