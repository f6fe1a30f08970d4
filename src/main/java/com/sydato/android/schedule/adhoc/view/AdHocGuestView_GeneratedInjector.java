/*
 * Hilt entry point in the view component; Hilt_AdHocGuestView casts its component to this type to
 * inject AdHocGuestView once, while it is constructed.
 */
package com.sydato.android.schedule.adhoc.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AdHocGuestView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface AdHocGuestView_GeneratedInjector {
  void injectAdHocGuestView(AdHocGuestView adHocGuestView);
}
