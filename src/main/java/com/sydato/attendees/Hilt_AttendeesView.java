/*
 * RelativeLayout base for AttendeesView that injects its dependencies in every constructor, so
 * publicProfileLauncher is set before onFinishInflate uses it. Each constructor mirrors a
 * RelativeLayout constructor and calls inject right after super. The component manager is created
 * on first use, and the flag makes injection happen only once.
 */
package com.sydato.attendees;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_AttendeesView extends RelativeLayout implements GeneratedComponentManagerHolder {
    private ViewComponentManager componentManager;
    private boolean injected = false;

    Hilt_AttendeesView(Context context) {
        super(context);
        inject();
    }

    Hilt_AttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    Hilt_AttendeesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inject();
    }

    /**
     * Limited to API 21 and later, the first level with RelativeLayout's four-argument
     * constructor.
     */
    @TargetApi(21)
    Hilt_AttendeesView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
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
     * The flag is set before the injector call, so another call through any path cannot inject
     * again.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((AttendeesView_GeneratedInjector) generatedComponent()).injectAttendeesView(UnsafeCasts.unsafeCast(this));
        }
    }
}
