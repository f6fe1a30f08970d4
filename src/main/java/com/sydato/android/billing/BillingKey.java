package com.sydato.android.billing;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The key the backend gives a registered device: its id (SDID), sent with every signed request,
 * and the secret that request bodies are signed with (see {@link BillingPingSigner}).
 */
public class BillingKey {

    private static final String PREF_SDID = "GB_BILLING_SDID";
    private static final String PREF_SECRET = "GB_BILLING_SECRET";

    private final String sdid;
    private final String secret;

    public BillingKey(String sdid, String secret) {
        this.sdid = sdid;
        this.secret = secret;
    }

    public String getSDID() {
        return sdid;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * The key stored by {@link #writeToSharedPrefs}, or null when none (or only part of one) is
     * stored.
     */
    public static BillingKey fromSharedPrefs(SharedPreferences prefs) {
        String sdid = prefs.getString(PREF_SDID, null);
        String secret = prefs.getString(PREF_SECRET, null);
        if (TextUtils.isEmpty(sdid) || TextUtils.isEmpty(secret)) {
            return null;
        }
        return new BillingKey(sdid, secret);
    }

    /**
     * Stores the key through edit and applies it; a null key clears the stored one.
     */
    public static void writeToSharedPrefs(BillingKey key, SharedPreferences.Editor edit) {
        if (key == null) {
            clearFromSharedPrefs(edit);
            return;
        }
        edit.putString(PREF_SDID, key.getSDID())
                .putString(PREF_SECRET, key.getSecret())
                .apply();
    }

    /**
     * Removes the stored key through edit and applies it.
     */
    public static void clearFromSharedPrefs(SharedPreferences.Editor edit) {
        edit.remove(PREF_SDID)
                .remove(PREF_SECRET)
                .apply();
    }
}
