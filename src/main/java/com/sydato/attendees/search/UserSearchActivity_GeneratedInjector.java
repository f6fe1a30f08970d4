/*
 * Hilt entry point in the activity component for UserSearchActivity. Its inject method fills that
 * activity's @Inject fields.
 */
package com.sydato.attendees.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UserSearchActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface UserSearchActivity_GeneratedInjector {
  void injectUserSearchActivity(UserSearchActivity userSearchActivity);
}
