/*
 * Keeps the current space's uid under one key in a private preferences file, and reads the default
 * space's uid from a string resource.
 */
package com.sydato.persistence.spaces;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.sydato.android.R;

/**
 * Keeps the current space's uid in shared preferences. The default space is the one the app is
 * built for, named by the space_uid string.
 */
public class SharedPrefsCurrentSpacePersister implements CurrentSpacePersister {

    private static final String PREFERENCES_NAME = "spaces";
    private static final String CURRENT_SPACE_UID_KEY = "current_space_uid";

    private final Context context;

    public SharedPrefsCurrentSpacePersister(Context context) {
        Context application = context.getApplicationContext();
        // getApplicationContext can return null, and then the given context is kept.
        this.context = application != null ? application : context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public String getCurrentSpaceUid() {
        // A null default means that when no space was ever set, null is returned, as the interface
        // requires.
        return preferences().getString(CURRENT_SPACE_UID_KEY, null);
    }

    @Override
    public void setCurrentSpaceUid(String spaceUid) {
        // apply writes to disk in the background, but the next getString already sees the new
        // value.
        preferences().edit().putString(CURRENT_SPACE_UID_KEY, spaceUid).apply();
    }

    @Override
    public String getDefaultSpaceUid() {
        return context.getString(R.string.space_uid);
    }
}
