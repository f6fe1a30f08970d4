package com.sydato.android.feature.photos.album;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.util.router.FragmentResolver;

/**
 * A photo album of a guide, as a link to it names it: an album link has an "album" path segment
 * and gives the album's id in its "id" query parameter or in the segment after "album", e.g.
 * "gb://guide/12/album/?id=34" or "gb://guide/12/album/34". A link may add "upload=true" when
 * users may add photos to the album.
 */
public class Album {

    /** The extra (long) under which a screen may get the album's id directly. */
    public static final String KEY_ALBUM_ID = "album_id";

    private static final String SEGMENT_ALBUM = "album";
    private static final String SEGMENT_ALBUMS = "albums";
    private static final String PARAM_ID = "id";
    private static final String PARAM_UPLOAD = "upload";

    private final Long id;
    private final boolean uploadAllowed;

    private Album(Long id, boolean uploadAllowed) {
        this.id = id;
        this.uploadAllowed = uploadAllowed;
    }

    public Long getId() {
        return id;
    }

    public boolean isUploadAllowed() {
        return uploadAllowed;
    }

    /**
     * The album the arguments of an album screen name: by the "album_id" extra, else by the link
     * that opened the screen; null when they name none.
     */
    @Nullable
    public static Album fromBundle(@Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Album fromUrl = fromUrl(bundle.getString(FragmentResolver.EXTRA_GB_URI));
        if (bundle.containsKey(KEY_ALBUM_ID)) {
            long id = bundle.getLong(KEY_ALBUM_ID, bundle.getInt(KEY_ALBUM_ID, -1));
            if (id >= 0) {
                return new Album(id, fromUrl != null && fromUrl.uploadAllowed);
            }
        }
        return fromUrl;
    }

    /**
     * The album an album link names; null for any other link.
     */
    @Nullable
    public static Album fromUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        int albumSegment = -1;
        java.util.List<String> segments = uri.getPathSegments();
        // "gb://guide/12/album/34": the host is "guide", so the path starts after it.
        for (int i = 0; i < segments.size(); i++) {
            String segment = segments.get(i);
            if (SEGMENT_ALBUM.equalsIgnoreCase(segment) || SEGMENT_ALBUMS.equalsIgnoreCase(segment)) {
                albumSegment = i;
                break;
            }
        }
        if (albumSegment < 0 && !SEGMENT_ALBUM.equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        Long id = parseId(uri.isHierarchical() ? uri.getQueryParameter(PARAM_ID) : null);
        if (id == null && albumSegment + 1 < segments.size()) {
            id = parseId(segments.get(albumSegment + 1));
        }
        if (id == null) {
            return null;
        }
        boolean upload = Boolean.parseBoolean(uri.getQueryParameter(PARAM_UPLOAD));
        return new Album(id, upload);
    }

    private static Long parseId(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
