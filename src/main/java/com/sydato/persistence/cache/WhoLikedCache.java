package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.NaturalKey;
import com.sydato.models.WhoLiked;
import com.sydato.models.util.ModelUtil;

/**
 * For one guide, who likes each piece of content, keyed by the content (content type and id).
 */
public final class WhoLikedCache extends GuideSpecificCache<WhoLiked> {

    private static final String DB_NAME = "who_liked";

    public WhoLikedCache(Context context, String productIdentifier) {
        super(context, DB_NAME, productIdentifier, null);
    }

    /**
     * Who likes the content object, or null when that is not stored.
     */
    public WhoLiked getWhoHasLiked(Object likeable) {
        if (likeable == null) {
            return null;
        }
        return read(constructKey(NaturalKey.getContentTypeForObject(likeable),
                ModelUtil.getIdForObject(likeable)));
    }

    @Override
    protected String generateKey(WhoLiked whoLiked) {
        return constructKey(whoLiked.getContentType(), whoLiked.getObjectId());
    }

    private static String constructKey(NaturalKey.ContentType contentType, int objectId) {
        return String.format("%s:%s", contentType, objectId);
    }
}
