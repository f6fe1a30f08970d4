/*
 * Hilt base for UserProfileConnectionsView that injects its fields from each constructor. The
 * first componentManager call builds a ViewComponentManager and keeps it for reuse. inject casts
 * the generated component to the view's injector and hands it this instance as a
 * UserProfileConnectionsView.
 */
package com.sydato.android.feature.user.profile.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_UserProfileConnectionsView extends FrameLayout implements GeneratedComponentManagerHolder {

  /**
   * Keeps injection to a single pass even if inject is called again, for example from a subclass.
   */
  private boolean injected = false;
  private ViewComponentManager componentManager;

  Hilt_UserProfileConnectionsView(Context context) {
    super(context);
    inject();
  }

  Hilt_UserProfileConnectionsView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  Hilt_UserProfileConnectionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inject();
  }

  @TargetApi(21)
  Hilt_UserProfileConnectionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    inject();
  }
  /**
   * Overridable factory; componentManager calls it at most once per instance.
   */
  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ViewComponentManager componentManager() {
    // The first call, reached from inject during construction, creates the manager; later calls
    // return the same one.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((UserProfileConnectionsView_GeneratedInjector) generatedComponent()).injectUserProfileConnectionsView((UserProfileConnectionsView) UnsafeCasts.unsafeCast(this));
    }
  }
}
