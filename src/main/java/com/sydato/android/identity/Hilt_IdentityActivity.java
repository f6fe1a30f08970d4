/*
 * Base for the identity screen's activity that injects its dependencies once its context is
 * available. Injection goes through a component reached via a component manager that is created
 * lazily, at most once, and guarded by a lock. The same component backs the default view model
 * factory.
 */
package com.sydato.android.identity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.GuideActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_IdentityActivity extends GuideActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a thread that sees a non-null value also sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  protected Hilt_IdentityActivity() {
    // Registered in the constructor so injection runs as soon as the context becomes available.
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

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the parent's factory with one drawn from this activity's component.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again under the lock so two racing threads cannot both build a manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag turns any later call into a no-op, so the activity is injected only once.
    if (!injected) {
      injected = true;
      ((IdentityActivity_GeneratedInjector) generatedComponent()).injectIdentityActivity(UnsafeCasts.unsafeCast(this));
    }
  }
}
