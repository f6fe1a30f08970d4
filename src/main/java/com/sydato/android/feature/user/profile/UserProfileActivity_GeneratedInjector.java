/*
 * Entry point that ActivityComponent installs, through which the activity component fills
 * UserProfileActivity's injected fields, for the class named in OriginatingElement.
 */
package com.sydato.android.feature.user.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UserProfileActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface UserProfileActivity_GeneratedInjector {
  void injectUserProfileActivity(UserProfileActivity userProfileActivity);
}
