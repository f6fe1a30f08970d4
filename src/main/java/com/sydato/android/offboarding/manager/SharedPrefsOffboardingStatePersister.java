package com.sydato.android.offboarding.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the offboarding url last received from the backend in the "offboarding" shared
 * preferences, so offboarding starts at once on the next launch, even offline.
 */
public class SharedPrefsOffboardingStatePersister implements OffboardingManager.Persister {

    private static final String PREFERENCES_NAME = "offboarding";
    private static final String KEY_GB_URL = "offboarding_gb_url";

    private final SharedPreferences preferences;

    public SharedPrefsOffboardingStatePersister(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getOffboardingData() {
        return preferences.getString(KEY_GB_URL, null);
    }

    /**
     * A null url forgets the stored one.
     */
    @Override
    public void setOffboardingData(String offboardingUri) {
        if (offboardingUri == null) {
            preferences.edit().remove(KEY_GB_URL).apply();
        } else {
            preferences.edit().putString(KEY_GB_URL, offboardingUri).apply();
        }
    }

    @Override
    public boolean hasOffboardingData() {
        return !TextUtils.isEmpty(getOffboardingData());
    }
}
