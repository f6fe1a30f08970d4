/*
 * Hilt entry point in the view component, through which the component injects the members of a
 * DetailsGuestItemView.
 */
package com.sydato.android.app.activity.guide.details;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DetailsGuestItemView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface DetailsGuestItemView_GeneratedInjector {
  void injectDetailsGuestItemView(DetailsGuestItemView detailsGuestItemView);
}
