package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session kept across launches: the token is stored in the "session_state" preferences, read
 * back when the instance is created and removed on sign-out.
 */
public class SessionState extends BaseSessionState {

    private static final String PREFERENCES_NAME = "session_state";
    private static final String KEY_JWT = "jwt";

    private final SharedPreferences preferences;

    private SessionState(Context context) {
        this.preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_JWT, null);
        if (stored != null) {
            // Set through the parent so getData answers at once; no observers exist yet.
            super.setData(stored);
        }
    }

    /**
     * Makes the stored session the one {@link BaseSessionState#getInstance()} returns. Called once,
     * at application start.
     */
    public static void setInstance(Context context) {
        install(new SessionState(context));
    }

    /**
     * Stores the token before observers are told of it.
     */
    @Override
    public void setData(String data) {
        preferences.edit().putString(KEY_JWT, data).apply();
        super.setData(data);
    }

    @Override
    public void clearData() {
        preferences.edit().remove(KEY_JWT).apply();
        super.clearData();
    }
}
