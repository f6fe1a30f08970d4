/*
 * Hilt entry point installed in the application-wide singleton component, which implements it to
 * inject the members of GuidebookApplication.
 */
package com.sydato.android.app;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GuidebookApplication.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface GuidebookApplication_GeneratedInjector {
  void injectGuidebookApplication(GuidebookApplication guidebookApplication);
}
