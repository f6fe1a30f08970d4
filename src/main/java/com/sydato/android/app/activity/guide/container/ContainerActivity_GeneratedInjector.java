/*
 * Hilt entry point in the activity component; the component implements injectContainerActivity to
 * fill in a ContainerActivity's injected members.
 */
package com.sydato.android.app.activity.guide.container;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ContainerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ContainerActivity_GeneratedInjector {
  void injectContainerActivity(ContainerActivity containerActivity);
}
