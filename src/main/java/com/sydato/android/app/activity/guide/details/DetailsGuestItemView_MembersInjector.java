/*
 * Fills the publicProfileLauncher field of a DetailsGuestItemView for Dagger. injectMembers takes
 * a launcher from the held provider on every call and assigns it through the static
 * injectPublicProfileLauncher, which can also be called directly with a ready launcher.
 */
package com.sydato.android.app.activity.guide.details;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DetailsGuestItemView_MembersInjector implements MembersInjector<DetailsGuestItemView> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public DetailsGuestItemView_MembersInjector(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<DetailsGuestItemView> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new DetailsGuestItemView_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(DetailsGuestItemView instance) {
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(DetailsGuestItemView instance,
      PublicProfileLauncher publicProfileLauncher) {
    // This is a direct field write, so the field cannot be private, and it is set only after the
    // view has been constructed.
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
