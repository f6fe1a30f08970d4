package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.util.ModelUtil;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * One user's likes, keyed by the content liked (content type and id), so a like is found from the
 * liked object itself.
 */
public final class LikeCache extends GeneralCache<Like> {

    private static final String DB_NAME = "likes";

    public LikeCache(Context context, int userId) {
        super(context, String.format("%s:%s", DB_NAME, userId));
    }

    /**
     * The likes of the signed-in user, or null when nobody is signed in.
     */
    public static LikeCache getLikeCacheForCurrentUser(Context context) {
        User user = GlobalsUtil.CURRENT_USER;
        if (context == null || user == null) {
            return null;
        }
        return new LikeCache(context, user.getId());
    }

    /**
     * The stored like of the content object (a post, photo, album photo, comment...), or null.
     */
    public Like getLike(Object likeable) {
        if (likeable == null) {
            return null;
        }
        return read(constructKey(NaturalKey.getContentTypeForObject(likeable),
                ModelUtil.getIdForObject(likeable)));
    }

    /**
     * Whether the stored like of the content object says it is liked; false when none is stored.
     */
    public boolean isLiked(Object likeable) {
        Like like = getLike(likeable);
        return like != null && like.getLiked();
    }

    @Override
    protected String generateKey(Like like) {
        return constructKey(like.getContentType(), like.getObjectId());
    }

    private static String constructKey(NaturalKey.ContentType contentType, int objectId) {
        // e.g. "ALBUM_PHOTO:57"
        return String.format("%s:%s", contentType, objectId);
    }
}
