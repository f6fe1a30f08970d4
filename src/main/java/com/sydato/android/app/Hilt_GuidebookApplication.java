/*
 * Injection layer between GuidebookApplication and TrackableApplication. It holds the component
 * manager that builds the singleton component on demand. It injects the application once, at the
 * start of onCreate, before the tracking setup further up the chain.
 */
package com.sydato.android.app;

import androidx.annotation.CallSuper;

abstract class Hilt_GuidebookApplication extends TrackableApplication implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private boolean injected = false;
  /**
   * The lambda hands the application itself to ApplicationContextModule when the manager builds
   * the root component.
   */
  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(() -> DaggerGuidebookApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(Hilt_GuidebookApplication.this)).build());

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void hiltInternalInject() {
    // The flag keeps repeated calls from injecting twice.
    if (!injected) {
      injected = true;
      ((GuidebookApplication_GeneratedInjector) generatedComponent()).injectGuidebookApplication(
(GuidebookApplication) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injecting first means the superclass setup runs with injected fields already set.
    hiltInternalInject();
    super.onCreate();
  }

  @Override
  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager() {
    return componentManager;
  }
}
