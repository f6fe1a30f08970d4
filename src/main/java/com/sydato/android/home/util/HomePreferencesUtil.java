package com.sydato.android.home.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Home screen settings kept on the device. The passphrase card of the Explore feed is offered
 * until the user has used it to enter a passphrase once.
 */
public final class HomePreferencesUtil {

    private static final String PREFERENCES_NAME = "home_preferences";
    private static final String KEY_PASSPHRASE_USED = "passphrase_card_used";

    private HomePreferencesUtil() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records that the passphrase card was used, so it is not shown again.
     */
    public static void onPassphraseUsed(Context context) {
        preferences(context).edit().putBoolean(KEY_PASSPHRASE_USED, true).apply();
    }

    public static boolean shouldShowPassphraseCard(Context context) {
        return !preferences(context).getBoolean(KEY_PASSPHRASE_USED, false);
    }
}
