/*
 * Hilt entry point installed in ViewComponent; through its single method the component fills the
 * injected fields of an AttendeeItemWithActionsView.
 */
package com.sydato.attendees;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AttendeeItemWithActionsView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface AttendeeItemWithActionsView_GeneratedInjector {
  void injectAttendeeItemWithActionsView(AttendeeItemWithActionsView attendeeItemWithActionsView);
}
