/*
 * Base activity that injects AttendeesActivity through Hilt once a Context becomes available,
 * rather than in the constructor, where none exists yet. The component manager is created lazily
 * under a lock, and the injected flag limits injection to one run. The default ViewModel factory
 * is wrapped so Hilt can supply ViewModels while still falling back to the superclass factory.
 */
package com.sydato.attendees;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_AttendeesActivity extends SingleFragmentModuleActivity implements GeneratedComponentManagerHolder {
    /**
     * Declared volatile so the unlocked first check in componentManager sees a fully built manager
     * written by another thread.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_AttendeesActivity() {
        _initHiltInternal();
    }

    /**
     * Registering in the constructor ensures the listener exists before the activity obtains its
     * context, so injection runs before the activity's own setup can read injected fields.
     */
    private void _initHiltInternal() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The outer check skips locking once the manager exists. The inner check stops two threads
     * that both saw null from each creating a manager.
     */
    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * The flag is set first, so repeated context-available callbacks inject only once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((AttendeesActivity_GeneratedInjector) generatedComponent()).injectAttendeesActivity(UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Returns Hilt's activity factory built around the superclass factory, which is used for
     * ViewModels Hilt does not provide.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
            this,
            super.getDefaultViewModelProviderFactory());
    }
}
