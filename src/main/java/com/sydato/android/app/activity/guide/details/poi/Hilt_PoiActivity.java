/*
 * Provides dependency injection for the POI details activity through Dagger Hilt. The constructor
 * registers a listener that injects as soon as a context is available, and a flag makes sure
 * injection runs once. The activity component manager is created lazily under double-checked
 * locking, and the default ViewModel factory is wrapped so Hilt can supply ViewModels.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.android.app.activity.guide.details.DetailsActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class Hilt_PoiActivity extends DetailsActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that a manager published by one thread is fully visible to others reading it
   * outside the lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;
  Hilt_PoiActivity(int contentLayoutId) {
    super(contentLayoutId);
    // Registering here, before any lifecycle callback, means fields are injected before onCreate
    // code can use them.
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
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The activity's own factory is passed in as the fallback for ViewModels Hilt does not
    // provide.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Guards against a second injection if the context-available event fires more than once.
    if (!injected) {
      injected = true;
      ((PoiActivity_GeneratedInjector)generatedComponent()).injectPoiActivity((PoiActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
