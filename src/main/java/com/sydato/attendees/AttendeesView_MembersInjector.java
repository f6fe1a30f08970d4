/*
 * Supplies AttendeesView's publicProfileLauncher field from a Dagger provider. injectMembers takes
 * one value from the provider on each call and assigns it through the static helper, which writes
 * the package-private field directly.
 */
package com.sydato.attendees;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttendeesView_MembersInjector implements MembersInjector<AttendeesView> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public AttendeesView_MembersInjector(Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<AttendeesView> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new AttendeesView_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(AttendeesView instance) {
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(AttendeesView instance,
      PublicProfileLauncher publicProfileLauncher) {
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
