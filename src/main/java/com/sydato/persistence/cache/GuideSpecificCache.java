package com.sydato.persistence.cache;

import android.content.Context;

/**
 * A cache that belongs to one guide, and optionally to one user of it: its book is named from
 * the cache name, the guide and the user, e.g. "attendees:123" or
 * "suggested_connections:123:42", so every guide (and user) has data of its own.
 */
public abstract class GuideSpecificCache<T> extends GeneralCache<T> {

    /**
     * @param userId null for data shared by all users of the guide
     */
    protected GuideSpecificCache(Context context, String dbName, String guideId, String userId) {
        super(context, userId == null
                ? String.format("%s:%s", dbName, guideId)
                : String.format("%s:%s:%s", dbName, guideId, userId));
    }
}
