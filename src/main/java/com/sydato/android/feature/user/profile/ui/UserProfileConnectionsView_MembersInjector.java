/*
 * Dagger members injector for UserProfileConnectionsView that fills its publicProfileLauncher
 * field from a Provider each time injectMembers is called.
 */
package com.sydato.android.feature.user.profile.ui;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileConnectionsView_MembersInjector implements MembersInjector<UserProfileConnectionsView> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public UserProfileConnectionsView_MembersInjector(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  /**
   * Static factory that does the same as calling the constructor.
   */
  public static MembersInjector<UserProfileConnectionsView> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new UserProfileConnectionsView_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(UserProfileConnectionsView instance) {
    // Asks the provider for a launcher on every injection call, so whether instances are shared
    // depends on how the provider is bound.
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(UserProfileConnectionsView instance,
      PublicProfileLauncher publicProfileLauncher) {
    // Writes the package-private field directly, which is why this class has to sit in the view's
    // package.
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
