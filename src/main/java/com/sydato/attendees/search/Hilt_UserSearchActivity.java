package com.sydato.attendees.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import r2.c_2;
import r2.e_2;

/**
 * Overrides inject(), so the listeners registered by the base class also call this version. The
 * flag keeps injection to once.
 */
abstract class Hilt_UserSearchActivity extends SearchActivity {
    private boolean injected = false;

    Hilt_UserSearchActivity() {
        super();

        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            UserSearchActivity_GeneratedInjector injector =
                    (UserSearchActivity_GeneratedInjector) ((c_2) e_2.a(this))
                    .generatedComponent();
            UserSearchActivity unsafeCasted = (UserSearchActivity) e_2.a(this);
            injector.injectUserSearchActivity(unsafeCasted);
        }
    }
}
