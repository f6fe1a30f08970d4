package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's own ratings of guide content, kept locally by content type and id; 0 means not rated. */
public class RatingPreferences {

    private static final String PREFS_NAME = "RatingPreferences";

    private final SharedPreferences preferences;

    public RatingPreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getUserRating(String type, long id) {
        return preferences.getInt(key(type, id), 0);
    }

    public void setUserRating(String type, long id, int rating) {
        preferences.edit().putInt(key(type, id), rating).apply();
    }

    private static String key(String type, long id) {
        return type + ":" + id;
    }
}
