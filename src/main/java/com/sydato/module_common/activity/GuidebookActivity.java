package com.sydato.module_common.activity;

/**
 * Base of the app's screens that are not tied to one guide's module.
 */
public class GuidebookActivity extends ObservableActivity {

    /**
     * Whether the screen is in the foreground: true from onResume until onPause. Work that must
     * not start screens from the background checks it.
     */
    protected boolean isActive = false;

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }
}
