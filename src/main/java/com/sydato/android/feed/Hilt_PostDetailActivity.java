/*
 * Hilt base for PostDetailActivity. Its constructor adds a context-available callback that
 * performs one-time injection through the component of a lazily built ActivityComponentManager.
 * That manager also serves generatedComponent, and the default ViewModel factory is wrapped with
 * Hilt's activity factory.
 */
package com.sydato.android.feed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.sydato.module_common.activity.ObservableActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PostDetailActivity
    extends ObservableActivity
    implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_PostDetailActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Fields become injected once the activity's context is available, not at construction.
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
  public final ActivityComponentManager componentManager(
  ) {
    // The volatile check avoids locking after the first call, and the synchronized re-check
    // ensures a single manager even under concurrent first access.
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
    // Lets Hilt's activity factory handle ViewModels, passing the inherited factory as its
    // fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Prevents double injection if the callback fires again. The flag flips before the injector
    // runs.
    if (injected) {
      return;
    }
    injected = true;
    ((PostDetailActivity_GeneratedInjector) generatedComponent()).injectPostDetailActivity((PostDetailActivity) UnsafeCasts.unsafeCast(this));
  }
}
