/*
 * Hilt entry point on the fragment component: Hilt_FullFeedFragment.inject() casts its component
 * to this interface and calls the method below once per instance.
 */
package com.sydato.android.feed.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FullFeedFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FullFeedFragment_GeneratedInjector {
  void injectFullFeedFragment(FullFeedFragment fullFeedFragment);
}
