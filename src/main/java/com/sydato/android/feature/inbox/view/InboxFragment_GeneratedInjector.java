/*
 * Hilt entry point in the fragment component; Hilt_InboxFragment.inject casts its component to
 * this type and calls it once to inject InboxFragment's fields.
 */
package com.sydato.android.feature.inbox.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InboxFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface InboxFragment_GeneratedInjector {
  void injectInboxFragment(InboxFragment inboxFragment);
}
