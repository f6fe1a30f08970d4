/*
 * Hilt entry point installed in the activity component, through which each FeedActivity instance
 * gets its members injected.
 */
package com.sydato.android.app.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FeedActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FeedActivity_GeneratedInjector {
  void injectFeedActivity(FeedActivity feedActivity);
}
