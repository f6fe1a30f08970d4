/*
 * Gives AlbumFragment its Hilt setup: a FragmentComponentManager built on first use, a context
 * wrapper that sends lookups to the fragment's component, and field injection that runs once. Each
 * attach runs super.onAttach first, then builds the wrapper from the host context, then injects.
 * That order lets injected objects and later getContext() callers see the wrapper.
 * componentContext and injected are set once and never cleared.
 */
package com.sydato.android.feature.photos.album;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.fragment.GuideFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AlbumFragment extends GuideFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so the double-checked creation in componentManager() gives other threads the fully
     * built manager and not a partly built one.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    /**
     * Built on first need and kept for the instance's life, so any later attach must come from the
     * same activity, which onAttach(Activity) checks.
     */
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    /**
     * Both onAttach overloads call inject(), so this flag keeps injection to one run per instance,
     * even across reattaches.
     */
    private boolean injected = false;

    protected Hilt_AlbumFragment() {}

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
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
     * Reads super.getContext() because this class's own getContext() calls this method and would
     * recurse. Only the first call, while componentContext is null, builds anything.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        // Must run first, so that super.getContext() holds the host before the wrapper is built
        // from it.
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // A wrapper left from an earlier attach must belong to this same activity; otherwise the
        // check fails and the attach stops.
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
        inject();
    }

    @Override
    public Context getContext() {
        // With no host context this returns null, as a plain fragment would, unless the flag turns
        // that off; then the kept wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Layouts are inflated through a clone of the inflater bound to a wrapper, so inflated
        // views reach the fragment's component through their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((AlbumFragment_GeneratedInjector) generatedComponent())
                    .injectAlbumFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
