/*
 * Dagger members injector for FeedFragment. Each injectMembers call takes one
 * PublicProfileLauncher from the provider and stores it in the fragment's package-visible
 * publicProfileLauncher field, which createFeedItemAdapter uses to open public profiles.
 */
package com.sydato.android.feed.ui;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "java:S3740",
    "java:S6207",
    "java:S5169"
})
public final class FeedFragment_MembersInjector implements MembersInjector<FeedFragment> {
  private final Provider<PublicProfileLauncher> publicProfileLauncherProvider;

  public FeedFragment_MembersInjector(Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    this.publicProfileLauncherProvider = publicProfileLauncherProvider;
  }

  public static MembersInjector<FeedFragment> create(
      Provider<PublicProfileLauncher> publicProfileLauncherProvider) {
    return new FeedFragment_MembersInjector(publicProfileLauncherProvider);
  }

  @Override
  public void injectMembers(FeedFragment instance) {
    injectPublicProfileLauncher(instance, publicProfileLauncherProvider.get());
  }

  public static void injectPublicProfileLauncher(FeedFragment instance,
      PublicProfileLauncher publicProfileLauncher) {
    // Writes the field directly, so it must stay non-private and in this package.
    instance.publicProfileLauncher = publicProfileLauncher;
  }
}
