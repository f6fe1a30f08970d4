/*
 * Builds BlocklistViewModel instances for injection: get pulls a repository from the held provider
 * and passes it to newInstance, while the static create and newInstance let callers build the
 * factory or the view model directly.
 */
package com.sydato.attendees.blocklist;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BlocklistViewModel_Factory implements Provider<BlocklistViewModel> {
  private final javax.inject.Provider<BlocklistRepository> blocklistRepositoryProvider;

  public BlocklistViewModel_Factory(
      javax.inject.Provider<BlocklistRepository> blocklistRepositoryProvider) {
    this.blocklistRepositoryProvider = blocklistRepositoryProvider;
  }

  @Override
  public BlocklistViewModel get() {
    // The provider is asked again on every call, so each view model gets whatever repository the
    // provider yields at that moment.
    return newInstance(blocklistRepositoryProvider.get());
  }

  public static BlocklistViewModel_Factory create(
      javax.inject.Provider<BlocklistRepository> blocklistRepositoryProvider) {
    return new BlocklistViewModel_Factory(blocklistRepositoryProvider);
  }

  public static BlocklistViewModel newInstance(BlocklistRepository blocklistRepository) {
    return new BlocklistViewModel(blocklistRepository);
  }
}
