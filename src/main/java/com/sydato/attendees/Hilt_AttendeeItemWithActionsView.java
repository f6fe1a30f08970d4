/*
 * Base class for AttendeeItemWithActionsView that performs Hilt member injection during
 * construction, so injected fields are ready as soon as the constructor finishes. The component
 * manager is created lazily on first use, and the injected flag ensures only the first inject call
 * has any effect.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_AttendeeItemWithActionsView extends AttendeeItemWithStatusView implements GeneratedComponentManagerHolder {
    private ViewComponentManager componentManager;
    private boolean injected = false;

    Hilt_AttendeeItemWithActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
     * The flag is set before injecting, so a nested or repeated call cannot inject a second time.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((AttendeeItemWithActionsView_GeneratedInjector) generatedComponent()).injectAttendeeItemWithActionsView(UnsafeCasts.unsafeCast(this));
        }
    }
}
