/*
 * Entry point in ActivityComponent; Hilt_EditSettingsActivity.inject() casts its component to this
 * interface and calls injectEditSettingsActivity, once per instance.
 */
package com.sydato.android.feature.user.profile.edit_settings.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EditSettingsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EditSettingsActivity_GeneratedInjector {
  void injectEditSettingsActivity(EditSettingsActivity editSettingsActivity);
}
