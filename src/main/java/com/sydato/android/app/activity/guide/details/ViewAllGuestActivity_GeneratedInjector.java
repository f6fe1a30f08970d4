/*
 * Hilt entry point installed in the activity component; its one method fills
 * ViewAllGuestActivity's injected members, and OriginatingElement links the interface back to that
 * activity class.
 */
package com.sydato.android.app.activity.guide.details;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ViewAllGuestActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ViewAllGuestActivity_GeneratedInjector {
  /**
   * Called with the activity instance to inject it.
   */
  void injectViewAllGuestActivity(ViewAllGuestActivity viewAllGuestActivity);
}
