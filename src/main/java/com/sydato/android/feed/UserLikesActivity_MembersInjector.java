/*
 * Dagger members injector for UserLikesActivity that fills its publicProfileLauncher field from a
 * provider.
 */
package com.sydato.android.feed;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserLikesActivity_MembersInjector implements MembersInjector<UserLikesActivity> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public UserLikesActivity_MembersInjector(Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<UserLikesActivity> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new UserLikesActivity_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(UserLikesActivity instance) {
    // Takes a value from the provider on each injection rather than caching one.
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(UserLikesActivity instance,
      PublicProfileLauncher publicProfileLauncher) {
    // This direct write works because the field is package-private and this class is in the same
    // package.
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
