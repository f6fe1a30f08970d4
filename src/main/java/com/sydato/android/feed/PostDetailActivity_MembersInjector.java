/*
 * Dagger members injector for PostDetailActivity. Each injectMembers call takes a new value from
 * the stored provider and writes it into the activity's publicProfileLauncher field through the
 * static injectPublicProfileLauncher, which can also be called directly with an instance already
 * in hand. create builds the same injector as the constructor.
 */
package com.sydato.android.feed;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostDetailActivity_MembersInjector implements MembersInjector<PostDetailActivity> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public PostDetailActivity_MembersInjector(Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<PostDetailActivity> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new PostDetailActivity_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(PostDetailActivity instance) {
    // The provider is asked at injection time, not at construction, so each injection gets
    // whatever the provider supplies then.
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(PostDetailActivity instance,
      PublicProfileLauncher publicProfileLauncher) {
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
