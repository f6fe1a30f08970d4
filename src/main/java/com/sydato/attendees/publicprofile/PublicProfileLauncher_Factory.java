package com.sydato.attendees.publicprofile;

import com.sydato.persistence.managers.CurrentGuideManager;

import javax.inject.Provider;

/**
 * Dagger provider that builds a new PublicProfileLauncher on each get call, pulling a
 * CurrentGuideManager from the wrapped provider at that moment. create wraps a provider in the
 * factory, and newInstance constructs directly from an already resolved manager.
 */
public final class PublicProfileLauncher_Factory implements Provider<PublicProfileLauncher> {
  private final Provider<CurrentGuideManager> currentGuideManagerProvider;

  public PublicProfileLauncher_Factory(
      Provider<CurrentGuideManager> currentGuideManagerProvider) {
    this.currentGuideManagerProvider = currentGuideManagerProvider;
  }

  @Override
  public PublicProfileLauncher get() {
    // Resolving the manager here rather than in the constructor defers it until a launcher is
    // requested.
    return newInstance(currentGuideManagerProvider.get());
  }

  public static PublicProfileLauncher_Factory create(
      Provider<CurrentGuideManager> currentGuideManagerProvider) {
    return new PublicProfileLauncher_Factory(currentGuideManagerProvider);
  }

  public static PublicProfileLauncher newInstance(CurrentGuideManager currentGuideManager) {
    return new PublicProfileLauncher(currentGuideManager);
  }
}
