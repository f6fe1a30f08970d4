/*
 * Lazily creates a view component for AdHocGuestView and injects the view once, during
 * construction, by casting that component to the generated injector interface.
 */
package com.sydato.android.schedule.adhoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Hilt base that injects the view during construction.
 */
public abstract class Hilt_AdHocGuestView extends FrameLayout implements GeneratedComponentManagerHolder {
  /**
   * Built on the first componentManager() call, with no lock.
   */
  private ViewComponentManager componentManager;

  private boolean injected = false;

  /**
   * Injection runs before the subclass constructor body, so that body can already use injected
   * fields.
   */
  Hilt_AdHocGuestView(Context context, AttributeSet attrs) {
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
    // Setting the flag first makes any later inject() call do nothing.
    if (!injected) {
      injected = true;
      ((AdHocGuestView_GeneratedInjector) generatedComponent()).injectAdHocGuestView(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
