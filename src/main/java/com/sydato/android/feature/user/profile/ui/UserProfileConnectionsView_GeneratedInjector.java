/*
 * Entry point that ViewComponent installs, through which a view component fills the injected
 * fields of UserProfileConnectionsView, the class named in OriginatingElement.
 */
package com.sydato.android.feature.user.profile.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UserProfileConnectionsView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface UserProfileConnectionsView_GeneratedInjector {
  void injectUserProfileConnectionsView(UserProfileConnectionsView userProfileConnectionsView);
}
