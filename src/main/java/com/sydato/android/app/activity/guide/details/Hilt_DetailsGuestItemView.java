/*
 * Base for DetailsGuestItemView that runs Hilt field injection from its constructor, creating a
 * ViewComponentManager on first use to reach the component. The injected flag makes inject() do
 * its work only once, even if it is called again.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.attendees.AttendeeItemView;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_DetailsGuestItemView extends AttendeeItemView implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  Hilt_DetailsGuestItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs during construction, so publicProfileLauncher is already set before any
    // subclass constructor body executes.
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
      ((DetailsGuestItemView_GeneratedInjector) generatedComponent()).injectDetailsGuestItemView(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }
}
