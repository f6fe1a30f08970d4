/*
 * Sets the blocklist repository on an AlbumPhotoView by assigning its field directly.
 * injectMembers pulls a fresh value from the provider on each call and delegates to the static
 * setter, which can also be called on its own.
 */
package com.sydato.android.feature.photos.album;

import com.sydato.attendees.blocklist.BlocklistRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlbumPhotoView_MembersInjector implements MembersInjector<AlbumPhotoView> {
  private final Provider<BlocklistRepository> blocklistRepositoryProvider;

  public AlbumPhotoView_MembersInjector(Provider<BlocklistRepository> blocklistRepositoryProvider) {
    this.blocklistRepositoryProvider = blocklistRepositoryProvider;
  }

  public static MembersInjector<AlbumPhotoView> create(
      Provider<BlocklistRepository> blocklistRepositoryProvider) {
    return new AlbumPhotoView_MembersInjector(blocklistRepositoryProvider);}

  @Override
  public void injectMembers(AlbumPhotoView instance) {
    // Each call asks the provider again, so whether two views share one repository depends on the
    // provider's scope.
    injectBlocklistRepository(instance, blocklistRepositoryProvider.get());
  }

  public static void injectBlocklistRepository(AlbumPhotoView instance,
      BlocklistRepository blocklistRepository) {
    instance.blocklistRepository = blocklistRepository;
  }
}
