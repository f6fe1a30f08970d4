package com.sydato.android.app.activity.guide;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import javax.annotation.processing.Generated;

@OriginatingElement(
    topLevelClass = GuideUpdateDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@Generated("dagger.hilt.android.processor.internal.androidentrypoint.InjectorEntryPointGenerator")
public interface GuideUpdateDialogFragment_GeneratedInjector {
  void injectGuideUpdateDialogFragment(GuideUpdateDialogFragment guideUpdateDialogFragment);
}
