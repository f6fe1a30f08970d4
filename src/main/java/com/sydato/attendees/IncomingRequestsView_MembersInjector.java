/*
 * Sets the publicProfileLauncher field of an IncomingRequestsView from the provider given at
 * construction. Each injectMembers call asks that provider for a value and hands it to the static
 * injectPublicProfileLauncher, which can also be called directly with a ready launcher.
 */
package com.sydato.attendees;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingRequestsView_MembersInjector implements MembersInjector<IncomingRequestsView> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public IncomingRequestsView_MembersInjector(Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<IncomingRequestsView> create(Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new IncomingRequestsView_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(IncomingRequestsView instance) {
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(IncomingRequestsView instance,
      PublicProfileLauncher publicProfileLauncher) {
    // The field is assigned directly, so it must stay visible within this package.
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
