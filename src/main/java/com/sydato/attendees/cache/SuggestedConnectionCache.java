/*
 * Holds suggested connections in a guide-scoped cache that is also given a user id, keyed by each
 * suggested user's legacy id.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.attendees.suggestedconnections.SuggestedConnection;
import com.sydato.persistence.cache.GuideSpecificCache;

import java.util.List;

public final class SuggestedConnectionCache extends GuideSpecificCache<SuggestedConnection> {

    private static final String DB_NAME = "suggested_connections";

    public SuggestedConnectionCache(Context context, String guideId, String userId) {
        super(context, DB_NAME, guideId, userId);
    }

    public List<SuggestedConnection> getSuggestedConnections() {
        return readAll();
    }

    @Override
    protected String generateKey(final SuggestedConnection model) {
        // A null model yields the key "null"; otherwise the key is the suggested user's legacy id
        // as text, e.g. "1234".
        return String.format("%s", model != null ? model.getUser().getLegacyUserId() : "null");
    }
}
