package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user wants push messages of a guide, kept per guide id in the "push_preferences"
 * preferences. Push is on until the user turns it off.
 */
public class PushPreferences {

    private static final String PREFERENCES_NAME = "push_preferences";

    private final SharedPreferences preferences;

    public PushPreferences(Context context) {
        this.preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String key(int guideId) {
        return "push_enabled_" + guideId;
    }

    public boolean isPushEnabled(int guideId) {
        return preferences.getBoolean(key(guideId), true);
    }

    /**
     * Stores the choice and resubscribes the device, so that the guide's messages start or stop.
     */
    public void setPushEnabled(boolean enabled, int guideId) {
        preferences.edit().putBoolean(key(guideId), enabled).apply();
        Push push = Push.get();
        if (push != null) {
            push.refresh();
        }
    }
}
