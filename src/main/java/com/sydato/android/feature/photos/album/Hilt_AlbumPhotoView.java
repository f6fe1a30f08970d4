/*
 * Base class for AlbumPhotoView that injects its dependencies through Hilt. Every constructor
 * calls inject right after the FrameLayout super constructor, so injected fields are set before
 * the subclass constructor body runs. The view component manager is built on first use, and
 * generatedComponent supplies the component cast to the generated injector.
 */
package com.sydato.android.feature.photos.album;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AlbumPhotoView extends FrameLayout implements GeneratedComponentManagerHolder {
  /**
   * Created lazily and without locking, so it is only set up from the thread that builds the view.
   */
  private ViewComponentManager componentManager;

  private boolean injected;

  Hilt_AlbumPhotoView(Context context) {
    super(context);
    // Each of the four constructors ends with this call, so any way of building the view injects
    // it.
    inject();
  }

  Hilt_AlbumPhotoView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  Hilt_AlbumPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inject();
  }

  @TargetApi(21)
  Hilt_AlbumPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    inject();
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    // The guard makes injection run once, even if inject is called again after construction.
    if (!injected) {
      injected = true;
      ((AlbumPhotoView_GeneratedInjector) generatedComponent()).injectAlbumPhotoView(UnsafeCasts.unsafeCast(this));
    }
  }
}
