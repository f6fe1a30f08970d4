/*
 * Declares the entry point that Hilt installs in the activity component to inject
 * UserLikesActivity's members, tied to that activity by OriginatingElement.
 */
package com.sydato.android.feed;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UserLikesActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface UserLikesActivity_GeneratedInjector {
  void injectUserLikesActivity(UserLikesActivity userLikesActivity);
}
