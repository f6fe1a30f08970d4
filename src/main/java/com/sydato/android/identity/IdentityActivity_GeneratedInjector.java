/*
 * Entry point in the activity component: Hilt_IdentityActivity casts its component to this type
 * and calls injectIdentityActivity once a context is available.
 */
package com.sydato.android.identity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IdentityActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IdentityActivity_GeneratedInjector {
  void injectIdentityActivity(IdentityActivity identityActivity);
}
