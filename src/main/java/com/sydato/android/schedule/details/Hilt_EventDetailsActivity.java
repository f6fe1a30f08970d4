/*
 * Gives EventDetailsActivity its Hilt dependency injection. Once the activity's context is
 * available, its members are injected through the activity's component, which is created lazily
 * and only once per activity. View models get Hilt's factory, with the superclass factory as the
 * fallback.
 */
package com.sydato.android.schedule.details;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_EventDetailsActivity extends SingleFragmentModuleActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_EventDetailsActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The listener is registered in the constructor, so injection runs inside onCreate, before the
    // subclass code that follows its super.onCreate call.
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
  public final ActivityComponentManager componentManager() {
    // The volatile field lets the fast path skip the lock. The second check under the lock keeps
    // two threads from creating two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag keeps a repeated callback from injecting twice.
    if (!injected) {
      injected = true;
      ((EventDetailsActivity_GeneratedInjector) generatedComponent()).injectEventDetailsActivity(UnsafeCasts.<EventDetailsActivity>unsafeCast(this));
    }
  }
}
