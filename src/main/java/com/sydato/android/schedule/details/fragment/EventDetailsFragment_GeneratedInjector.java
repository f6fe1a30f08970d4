/*
 * Hilt entry point in the fragment component; Hilt_EventDetailsFragment casts its component to
 * this type to inject EventDetailsFragment once, on its first attach.
 */
package com.sydato.android.schedule.details.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EventDetailsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EventDetailsFragment_GeneratedInjector {
  void injectEventDetailsFragment(EventDetailsFragment eventDetailsFragment);
}
