/*
 * Wires Hilt field injection into PublicProfileActivity. A listener registered in the constructor
 * calls inject once a context is available, and inject asks the lazily built activity component
 * for the generated injector and fills the subclass. The component manager is created at most once
 * using double-checked locking on a volatile field, and the injected flag makes repeated context
 * callbacks harmless. The default ViewModel factory is wrapped with Hilt's activity factory so
 * injected ViewModels can be created.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.ObservableActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PublicProfileActivity extends ObservableActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_PublicProfileActivity() {
        super();

        // The context-available callback fires early in onCreate, so injected fields are set
        // before subclass onCreate code reads them.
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

    protected void inject() {
        // Flag is set before injecting so a second callback for the same instance does nothing.
        if (!injected) {
            injected = true;
            PublicProfileActivity_GeneratedInjector injector = ((PublicProfileActivity_GeneratedInjector) generatedComponent());
            PublicProfileActivity unsafeCasted = (PublicProfileActivity) UnsafeCasts.unsafeCast(this);
            injector.injectPublicProfileActivity(unsafeCasted);
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The outer check skips the lock once the manager exists; the inner one stops two threads
        // that both saw null from creating two managers, and volatile makes the assigned manager
        // visible across threads.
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
