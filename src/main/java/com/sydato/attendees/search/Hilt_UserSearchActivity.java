/*
 * Hilt injection layer for UserSearchActivity. Its constructor adds another context-available
 * listener, and its inject override, run once per instance thanks to its flag, gets the component
 * through the holder interface of Hilt_SearchActivity and passes the activity to the generated
 * UserSearchActivity injector. A further subclass that overrides inject replaces this body.
 */
package com.sydato.attendees.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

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
                    (UserSearchActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
                    .generatedComponent();
            UserSearchActivity unsafeCasted = (UserSearchActivity) UnsafeCasts.unsafeCast(this);
            injector.injectUserSearchActivity(unsafeCasted);
        }
    }
}
