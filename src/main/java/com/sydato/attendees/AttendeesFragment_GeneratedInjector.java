/*
 * Hilt entry point installed in FragmentComponent; Hilt_AttendeesFragment.inject casts its
 * component to this type and calls it once.
 */
package com.sydato.attendees;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AttendeesFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AttendeesFragment_GeneratedInjector {
  void injectAttendeesFragment(AttendeesFragment attendeesFragment);
}
