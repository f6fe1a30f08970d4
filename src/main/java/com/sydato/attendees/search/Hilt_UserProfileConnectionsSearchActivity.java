/*
 * Adds Hilt field injection for UserProfileConnectionsSearchActivity on top of the user search
 * base. It keeps its own injected flag and overrides inject, so the listeners registered by each
 * class in the chain all end up here and only the first one to fire injects. No component manager
 * is kept here; the one owned by Hilt_SearchActivity is reused.
 */
package com.sydato.attendees.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_UserProfileConnectionsSearchActivity extends UserSearchActivity {
    private boolean injected = false;

    Hilt_UserProfileConnectionsSearchActivity() {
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
            // Set before injecting so that the listeners registered by the parent classes skip the
            // work when they fire.
            injected = true;
            // The component is obtained through the GeneratedComponentManagerHolder interface that Hilt_SearchActivity
            // implements.
            UserProfileConnectionsSearchActivity_GeneratedInjector injector =
                    (UserProfileConnectionsSearchActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
                    .generatedComponent();
            UserProfileConnectionsSearchActivity unsafeCasted = (UserProfileConnectionsSearchActivity) UnsafeCasts.unsafeCast(this);
            injector.injectUserProfileConnectionsSearchActivity(unsafeCasted);
        }
    }
}
