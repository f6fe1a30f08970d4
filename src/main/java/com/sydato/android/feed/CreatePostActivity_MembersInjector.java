/*
 * Dagger MembersInjector for CreatePostActivity. It holds a Provider of PublicProfileLauncher and,
 * on injectMembers, gets a value from it and writes it into the activity's publicProfileLauncher
 * field.
 */
package com.sydato.android.feed;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreatePostActivity_MembersInjector implements MembersInjector<CreatePostActivity> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public CreatePostActivity_MembersInjector(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<CreatePostActivity> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new CreatePostActivity_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(CreatePostActivity instance) {
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  /**
   * Static, so the same field assignment can be done with a launcher that has already been
   * obtained, without going through the provider.
   */
  public static void injectPublicProfileLauncher(CreatePostActivity instance,
      PublicProfileLauncher publicProfileLauncher) {
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
