/*
 * Injects ConversationActivity's dependencies once the activity has a context. The constructor
 * registers a listener that calls inject, and inject fetches the component from a lazily created
 * ActivityComponentManager, running the injection only once, as guarded by the injected flag.
 * ViewModels from the default factory go through the activity-level factory from
 * DefaultViewModelFactories, which wraps the superclass default.
 */
package com.sydato.chat.conversation;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.GuidebookActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ConversationActivity extends GuidebookActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_ConversationActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {

        // ComponentActivity fires this listener early in onCreate, so the injected fields are set
        // before onCreate returns to subclass code.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking. The volatile field lets later calls skip the lock, and the
        // second null check inside the lock keeps two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ConversationActivity_GeneratedInjector) this.generatedComponent()).injectConversationActivity(UnsafeCasts.<ConversationActivity>unsafeCast(this));
        }
    }
}
