/*
 * Hosts SettingsFragment and watches the default shared preferences. Changing the language, API
 * environment or host IP sets a flag that a restart is needed, and the restart happens when the
 * user presses back. Listening starts in onCreate and stops in onDetachedFromWindow.
 */
package com.sydato.android.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;

public class SettingsActivity extends ObservableActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences mPref;
    private boolean restartNeeded = false;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * Resets the current space to the default, relaunches the app's launch activity with
     * CLEAR_TOP, and then ends the process with System.exit. The new process therefore starts from
     * the changed settings.
     */
    private void restartApp() {
        SpacesManager spacesManager = SpacesManager.get();
        spacesManager.setCurrentSpace(spacesManager.getDefaultSpaceUid());
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // If no restart-worthy change is pending, back works normally.
        if(restartNeeded) {
            restartApp();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SettingsFragment fragment = new SettingsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_settings, fragment).commit();
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        mPref.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        mPref.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Keys other than these three are ignored and leave restartNeeded unchanged.
        if(key.equals("language")) {
            restartNeeded = true;
            // Copies the chosen language into the separate "locale" preferences file under the key
            // "locale". It defaults to "English" when the value is absent.
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("locale", MODE_PRIVATE).edit();
            editor.putString("locale", sharedPreferences.getString(key, "English"));
            editor.apply();
        } else if (key.equals("api_environment") || key.equals("host_ip")) {
            restartNeeded = true;
        }
    }
}
