/*
 * Injects SuggestedConnectionRowView's dependencies as soon as the view is constructed, using a
 * component taken from a lazily built ViewComponentManager. The injected flag keeps any later
 * inject call from injecting a second time.
 */
package com.sydato.attendees.suggestedconnections;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.attendees.AttendeeItemView;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SuggestedConnectionRowView extends AttendeeItemView implements GeneratedComponentManagerHolder {

    private ViewComponentManager componentManager;

    private boolean injected;

    Hilt_SuggestedConnectionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((SuggestedConnectionRowView_GeneratedInjector) this.generatedComponent()).injectSuggestedConnectionRowView(UnsafeCasts.<SuggestedConnectionRowView>unsafeCast(this));
        }
    }

    @Override
    public final ViewComponentManager componentManager() {
        // Created on the first call and cached afterwards. Unlike the activity's manager, this
        // path takes no lock.
        if (componentManager == null) {
              componentManager = createComponentManager();
        }
        return componentManager;
    }
}
