package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.AlbumPhoto;

import java.util.Collections;
import java.util.List;

/**
 * The photos of one photo album, keyed by photo id.
 */
public final class AlbumPhotoCache extends GeneralCache<AlbumPhoto> {

    private static final String DB_NAME = "album_photos";

    public AlbumPhotoCache(Context context, int albumId) {
        super(context, String.format("%s:%s", DB_NAME, albumId));
    }

    /**
     * The stored photo with the id, or null.
     */
    public AlbumPhoto getPhoto(int photoId) {
        return read(constructKey(photoId));
    }

    /**
     * The stored photos, ordered by id: newest (highest id) first when newestFirst, else oldest
     * first.
     */
    public List<AlbumPhoto> getPhotos(boolean newestFirst) {
        List<AlbumPhoto> photos = readAll();
        Collections.sort(photos, (lhs, rhs) -> newestFirst
                ? Integer.compare(rhs.getId(), lhs.getId())
                : Integer.compare(lhs.getId(), rhs.getId()));
        return photos;
    }

    /**
     * Stores the album's photos as just fetched and records the time of this update check. With
     * replaceAll the stored photos are replaced (photos missing from the list are removed);
     * otherwise the list is added to them.
     */
    public boolean updateCache(List<AlbumPhoto> photos, boolean replaceAll) {
        if (replaceAll) {
            deleteAll(true);
        }
        boolean written = write(photos);
        updateLastTimeChecked();
        return written;
    }

    @Override
    protected String generateKey(AlbumPhoto photo) {
        return constructKey(photo.getId());
    }

    private static String constructKey(int photoId) {
        return String.valueOf(photoId);
    }
}
