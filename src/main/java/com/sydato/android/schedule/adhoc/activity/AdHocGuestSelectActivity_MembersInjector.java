/*
 * Dagger members injector that sets AdHocGuestSelectActivity's blocklistRepository field from a
 * Provider. injectMembers asks the provider on each call and hands the result to the static
 * injectBlocklistRepository. That method writes the field directly, so the field must stay visible
 * to this package.
 */
package com.sydato.android.schedule.adhoc.activity;

import com.sydato.attendees.blocklist.BlocklistRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdHocGuestSelectActivity_MembersInjector implements MembersInjector<AdHocGuestSelectActivity> {
  private final Provider<BlocklistRepository> blocklistRepositoryProvider;

  public AdHocGuestSelectActivity_MembersInjector(
      Provider<BlocklistRepository> blocklistRepositoryProvider) {
    this.blocklistRepositoryProvider = blocklistRepositoryProvider;
  }

  public static MembersInjector<AdHocGuestSelectActivity> create(
      Provider<BlocklistRepository> blocklistRepositoryProvider) {
    return new AdHocGuestSelectActivity_MembersInjector(blocklistRepositoryProvider);
  }

  @Override
  public void injectMembers(AdHocGuestSelectActivity instance) {
    // Whether each call yields the same repository depends on the provider's scope, not on this
    // class.
    injectBlocklistRepository(instance, blocklistRepositoryProvider.get());
  }

  public static void injectBlocklistRepository(AdHocGuestSelectActivity instance,
      BlocklistRepository blocklistRepository) {
    instance.blocklistRepository = blocklistRepository;
  }
}
