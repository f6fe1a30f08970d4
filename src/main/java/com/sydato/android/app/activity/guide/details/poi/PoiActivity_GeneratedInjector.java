/*
 * Hilt entry point in the activity component; its one method injects PoiActivity's members, and
 * OriginatingElement ties it to PoiActivity.
 */
package com.sydato.android.app.activity.guide.details.poi;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PoiActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PoiActivity_GeneratedInjector {
  /**
   * Called with the activity instance to fill its injected fields.
   */
  void injectPoiActivity(PoiActivity poiActivity);
}
