/*
 * Sets the public-profile launcher on a GalleryFragment by writing its field directly.
 * injectMembers takes a value from the provider on each call and passes it to the static setter,
 * which is also callable on its own.
 */
package com.sydato.android.feature.photos.gallery;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GalleryFragment_MembersInjector implements MembersInjector<GalleryFragment> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public GalleryFragment_MembersInjector(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<GalleryFragment> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new GalleryFragment_MembersInjector(publicProfileLauncherProvider);}

  @Override
  public void injectMembers(GalleryFragment instance) {
    // Whether fragments share one launcher depends on the provider's scope, since it is asked
    // again for every injection.
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(GalleryFragment instance,
      PublicProfileLauncher publicProfileLauncher) {
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
