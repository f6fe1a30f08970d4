/*
 * Entry point in the fragment component; Hilt_SessionDiscussionFragment.inject casts the generated
 * component to it to inject SessionDiscussionFragment's members.
 */
package com.sydato.android.schedule.details.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SessionDiscussionFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SessionDiscussionFragment_GeneratedInjector {
  /**
   * Receives the fragment itself; the base class's injected flag limits this to one call per
   * instance.
   */
  void injectSessionDiscussionFragment(SessionDiscussionFragment sessionDiscussionFragment);
}
