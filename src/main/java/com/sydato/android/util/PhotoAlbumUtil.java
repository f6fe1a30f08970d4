package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.feature.photos.album.Album;
import com.sydato.models.AlbumPhoto;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photo albums of the current guide, as its menu offers them: each album is a menu item whose
 * link is an album link (see {@link Album}). An album's name is its menu item's name.
 */
public final class PhotoAlbumUtil {

    private PhotoAlbumUtil() {
    }

    /**
     * The current guide's album menu items, in menu order; empty outside a guide.
     */
    public static List<GuideMenuItem> getGuideAlbums(Context context) {
        Guide guide = GlobalsUtil.GUIDE;
        if (context == null || guide == null) {
            return new ArrayList<>();
        }
        GuideDatabase database = guide.getDatabase(context);
        if (database == null || database.getSession() == null) {
            return new ArrayList<>();
        }
        List<GuideMenuItem> items = database.getSession().getGuideMenuItemDao().queryBuilder()
                .orderAsc(GuideMenuItemDao.Properties.Rank, GuideMenuItemDao.Properties.Id)
                .list();
        List<GuideMenuItem> albums = new ArrayList<>();
        for (GuideMenuItem item : items) {
            if (Album.fromUrl(item.getUrl()) != null) {
                albums.add(item);
            }
        }
        return albums;
    }

    /**
     * The ids of the current guide's albums, in menu order, each once.
     */
    public static List<Long> getGuideAlbumIds(Context context) {
        List<Long> ids = new ArrayList<>();
        for (GuideMenuItem item : getGuideAlbums(context)) {
            Album album = Album.fromUrl(item.getUrl());
            if (album != null && !ids.contains(album.getId())) {
                ids.add(album.getId());
            }
        }
        return ids;
    }

    /**
     * The name of the album with this id, or null when the guide has no such album.
     */
    public static String getPhotoAlbumName(Context context, long albumId) {
        for (GuideMenuItem item : getGuideAlbums(context)) {
            Album album = Album.fromUrl(item.getUrl());
            if (album != null && album.getId() == albumId) {
                return item.getName();
            }
        }
        return null;
    }

    /**
     * The id of the first album with this name, or -1 when the guide has none.
     */
    public static long getPhotoAlbumId(Context context, String albumName) {
        if (TextUtils.isEmpty(albumName)) {
            return -1L;
        }
        for (GuideMenuItem item : getGuideAlbums(context)) {
            if (albumName.equals(item.getName())) {
                Album album = Album.fromUrl(item.getUrl());
                if (album != null) {
                    return album.getId();
                }
            }
        }
        return -1L;
    }

    /**
     * Sorts the photos newest upload first. The backend gives photos increasing ids as they are
     * uploaded, so the highest id is the most recent.
     */
    public static void sortByMostRecentlyUploaded(List<AlbumPhoto> photos) {
        if (photos == null) {
            return;
        }
        Collections.sort(photos, (a, b) -> Integer.compare(b.getId(), a.getId()));
    }
}
