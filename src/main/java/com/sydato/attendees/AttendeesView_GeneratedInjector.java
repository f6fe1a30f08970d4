/*
 * Hilt entry point installed in ViewComponent; through its single method the component fills the
 * injected fields of an AttendeesView.
 */
package com.sydato.attendees;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AttendeesView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface AttendeesView_GeneratedInjector {
  void injectAttendeesView(AttendeesView attendeesView);
}
