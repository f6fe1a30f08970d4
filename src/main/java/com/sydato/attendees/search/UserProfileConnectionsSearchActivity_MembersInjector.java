/*
 * Dagger members injector that sets the package-visible publicProfileLauncher field of
 * UserProfileConnectionsSearchActivity. injectMembers pulls a value from the provider on each
 * call, and the static injectPublicProfileLauncher writes a given launcher directly. The field
 * must not be private for that direct assignment to compile.
 */
package com.sydato.attendees.search;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileConnectionsSearchActivity_MembersInjector implements MembersInjector<UserProfileConnectionsSearchActivity> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public UserProfileConnectionsSearchActivity_MembersInjector(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<UserProfileConnectionsSearchActivity> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new UserProfileConnectionsSearchActivity_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(UserProfileConnectionsSearchActivity instance) {
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(
      UserProfileConnectionsSearchActivity instance, PublicProfileLauncher publicProfileLauncher) {
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
