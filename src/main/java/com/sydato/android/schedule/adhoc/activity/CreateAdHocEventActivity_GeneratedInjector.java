/*
 * Declares a Hilt entry point in the activity component, whose one method fills the injected
 * members of a CreateAdHocEventActivity from that component's bindings.
 */
package com.sydato.android.schedule.adhoc.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CreateAdHocEventActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CreateAdHocEventActivity_GeneratedInjector {
  void injectCreateAdHocEventActivity(CreateAdHocEventActivity createAdHocEventActivity);
}
