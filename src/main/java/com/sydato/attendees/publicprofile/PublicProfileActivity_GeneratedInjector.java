/*
 * Hilt entry point in the activity component, tied to PublicProfileActivity. Its inject method
 * fills that activity's @Inject fields.
 */
package com.sydato.attendees.publicprofile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PublicProfileActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PublicProfileActivity_GeneratedInjector {
  void injectPublicProfileActivity(PublicProfileActivity publicProfileActivity);
}
