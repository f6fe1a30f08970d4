/*
 * Hilt base for the search activity hierarchy. It owns the activity component manager, created
 * lazily using double-checked locking, and exposes the component through
 * GeneratedComponentManagerHolder so that subclasses can fetch their own injectors from it. A
 * context-available listener added in the constructor triggers inject, guarded by a flag so that
 * it runs once per instance. The default ViewModel factory is replaced with Hilt's activity
 * factory wrapping the inherited one.
 */
package com.sydato.attendees.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.ObservableActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_SearchActivity extends ObservableActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_SearchActivity() {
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

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public  ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Hilt_UserSearchActivity and Hilt_UserProfileConnectionsSearchActivity override this, and
     * since every registered listener calls inject virtually, all of them land on the most-derived
     * override and this body does not run for those subclasses.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            SearchActivity_GeneratedInjector injector = ((SearchActivity_GeneratedInjector) generatedComponent());
            SearchActivity unsafeCasted = (SearchActivity) UnsafeCasts.unsafeCast(this);
            injector.injectSearchActivity(unsafeCasted);
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The outer check avoids locking after creation; the inner check stops two threads that
        // both saw null from creating two managers, and volatile publishes the result.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
