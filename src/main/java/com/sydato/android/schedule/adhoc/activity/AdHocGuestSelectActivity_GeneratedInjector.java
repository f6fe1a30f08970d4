/*
 * Declares a Hilt entry point in the activity component, whose one method fills the injected
 * members of an AdHocGuestSelectActivity from that component's bindings.
 */
package com.sydato.android.schedule.adhoc.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AdHocGuestSelectActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AdHocGuestSelectActivity_GeneratedInjector {
  void injectAdHocGuestSelectActivity(AdHocGuestSelectActivity adHocGuestSelectActivity);
}
