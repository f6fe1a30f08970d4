/*
 * RecyclerView base for IncomingRequestsView that performs Hilt member injection in each of its
 * three constructors right after super. This means injected fields are available before the view
 * is attached or given an adapter. The component manager is created on first use, and the injected
 * flag keeps injection to a single run.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_IncomingRequestsView extends RecyclerView implements GeneratedComponentManagerHolder {
    private ViewComponentManager componentManager;
    private boolean injected = false;

    Hilt_IncomingRequestsView(Context context) {
        super(context);
        inject();
    }

    Hilt_IncomingRequestsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    Hilt_IncomingRequestsView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inject();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    @Override
    public final ViewComponentManager componentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    /**
     * The flag is set before calling the injector, so later calls return without injecting again.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((IncomingRequestsView_GeneratedInjector) generatedComponent()).injectIncomingRequestsView(UnsafeCasts.unsafeCast(this));
        }
    }
}
