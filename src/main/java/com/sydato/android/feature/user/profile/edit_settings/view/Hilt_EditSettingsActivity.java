package com.sydato.android.feature.user.profile.edit_settings.view;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.ObservableActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_EditSettingsActivity extends ObservableActivity implements GeneratedComponentManagerHolder {
  // Generated Component
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * This constructor ensures dependency injection is set up such that an {@link OnContextAvailableListener} is
   * registered prior to any of the callbacks being executed to ensure the internal injection is run prior to access
   * attempts on this component from external callbacks to this component.
   */
  /* package */ Hilt_EditSettingsActivity() {
    super();
    // Registers injection before any lifecycle callback runs, so injected fields are set by the
    // time onCreate code reads them.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking. The field is volatile so another thread never sees a half-built
    // manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  // Unsafe casting of generated subtypes intended for use with regular Hilt classes.
  @SuppressWarnings("unchecked")
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * This provides the implementation for Hilt-generated ViewModels.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt ViewModels get their dependencies.
    return HiltViewModelFactory.createInternal(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Makes injection run at most once, even if inject is called again.
    if (!injected) {
      injected = true;
      ((EditSettingsActivity_GeneratedInjector) generatedComponent()).injectEditSettingsActivity(UnsafeCasts.<EditSettingsActivity>unsafeCast(this));
    }
  }
}
