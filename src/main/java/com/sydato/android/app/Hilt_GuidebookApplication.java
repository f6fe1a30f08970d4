package com.sydato.android.app;

import androidx.annotation.CallSuper;

/**
 * Supplies the Hilt application component, built with this application as its context module.
 */
abstract class Hilt_GuidebookApplication extends TrackableApplication implements r2.c_2 {
  private boolean injected = false;
  private final dagger.hilt.android.internal.managers.d_2 componentManager =
      new dagger.hilt.android.internal.managers.d_2(() -> DaggerGuidebookApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new q2.a_2(Hilt_GuidebookApplication.this)).build());

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The injected flag makes injection run at most once.
   */
  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((GuidebookApplication_GeneratedInjector) generatedComponent()).injectGuidebookApplication(
(GuidebookApplication) r2.e_2.a(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so injected fields are set when
    // TrackableApplication.onCreate starts.
    hiltInternalInject();
    super.onCreate();
  }

  @Override
  public final dagger.hilt.android.internal.managers.d_2 componentManager() {
    return componentManager;
  }
}
