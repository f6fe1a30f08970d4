/*
 * Base for InboxActivity that wires it to dependency injection. The constructor registers a
 * listener that calls inject once the activity's context is available. inject then gets
 * InboxActivity's injector from the activity component and fills the activity's fields. The
 * component manager behind this is built lazily on first use, and the default view model factory
 * is replaced by one that can also serve injected view models.
 */
package com.sydato.android.feature.inbox.view;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt class for {@link InboxActivity}.
 */
public abstract class Hilt_InboxActivity extends SingleFragmentModuleActivity implements GeneratedComponentManagerHolder {

    /**
     * Created on the first call to componentManager. It is volatile so that the unlocked null
     * check there sees a manager fully built by another thread.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Ensures inject fills the fields only once, even if it is called more than once.
     */
    private boolean injected = false;

    Hilt_InboxActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // The listener fires inside super.onCreate, so fields are injected before InboxActivity
        // code that runs after that call.
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                }
        );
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
        // The default factory is passed in as the fallback for view models that the injection
        // factory does not handle.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((InboxActivity_GeneratedInjector) generatedComponent())
                    .injectInboxActivity((InboxActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            // Double-checked locking: the lock is taken only while the manager is still null. The
            // second check stops two threads that both saw null from each creating a manager.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

}
