/*
 * Hilt entry point in the view component for SuggestedConnectionRowView. Its inject method fills
 * the view's @Inject fields, such as the profile launcher.
 */
package com.sydato.attendees.suggestedconnections;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SuggestedConnectionRowView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface SuggestedConnectionRowView_GeneratedInjector {
  void injectSuggestedConnectionRowView(SuggestedConnectionRowView suggestedConnectionRowView);
}
