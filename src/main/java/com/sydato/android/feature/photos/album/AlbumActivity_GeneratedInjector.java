/*
 * Hilt entry point in the activity component; calling injectAlbumActivity on that component
 * injects the fields of the given AlbumActivity.
 */
package com.sydato.android.feature.photos.album;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AlbumActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AlbumActivity_GeneratedInjector {
  void injectAlbumActivity(AlbumActivity albumActivity);
}
