/*
 * Base class for AttendeesFragment that connects it to a Hilt fragment component. The component
 * manager is created lazily and then shared. Either onAttach overload builds a context wrapper
 * around the host context and then injects the fragment once. getContext and the layout inflater
 * hand out that wrapper, so views the fragment inflates reach the same component. The default
 * view-model factory is wrapped so Hilt can supply view models.
 */
package com.sydato.attendees;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import com.sydato.module_common.fragment.GuideFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for AttendeesFragment: injects it on attach and wraps its context and view-model factory.
 */
public abstract class Hilt_AttendeesFragment extends GuideFragment implements GeneratedComponentManagerHolder {
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    private boolean injected = false;

    Hilt_AttendeesFragment() {}

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            // The wrapper is built only on the first call; later calls keep it.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // A second attach must come from the same activity; a retained fragment reattached
        // elsewhere fails here rather than keep a wrapper tied to the old activity.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Both overloads may run on one attach; the null check and the injected flag keep the
        // wrapper and the injection to a single time.
        inject();
    }

    @Override
    public Context getContext() {
        // When detached, the fragment reports null as a plain fragment would, unless the context
        // fix is disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a wrapper so that views inflated for this fragment see its
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag makes injection run once per instance, even though both onAttach overloads call
        // it.
        if (!injected) {
            injected = true;
            ((AttendeesFragment_GeneratedInjector) generatedComponent())
                    .injectAttendeesFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
