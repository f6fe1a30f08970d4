/*
 * Hilt entry point in the view component; calling injectAlbumPhotoView on that component injects
 * the fields of the given AlbumPhotoView.
 */
package com.sydato.android.feature.photos.album;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AlbumPhotoView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface AlbumPhotoView_GeneratedInjector {
  void injectAlbumPhotoView(AlbumPhotoView albumPhotoView);
}
