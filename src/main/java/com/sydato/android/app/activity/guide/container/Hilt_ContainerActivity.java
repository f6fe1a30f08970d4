/*
 * Connects ContainerActivity to the Hilt dependency graph. The constructor registers a
 * context-available listener, so inject runs as soon as the activity's context is available.
 * inject gets the component from the lazily built manager and casts it to
 * ContainerActivity_GeneratedInjector to fill the subclass's fields. The default view model
 * factory is routed through Hilt's activity factory.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.GuideActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ContainerActivity extends GuideActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the unlocked first check in componentManager sees a manager fully built by
     * another thread.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            // Double-checked locking: the second null check stops two threads that passed the
            // first check from each building a manager.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    Hilt_ContainerActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // Injection is tied to context availability rather than a lifecycle override, so fields
        // are filled during the activity's creation without subclasses having to call anything.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    protected void inject() {
        // The flag makes injection happen once even if the listener fires again.
        if (!injected) {
            injected = true;
            ((ContainerActivity_GeneratedInjector) generatedComponent())
                    .injectContainerActivity(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
