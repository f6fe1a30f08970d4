package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.Interest;

/**
 * The interests attendees of one guide can pick, keyed by interest id.
 */
public final class InterestCache extends GuideSpecificCache<Interest> {

    private static final String DB_NAME = "interests";

    public InterestCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
    }

    @Override
    protected String generateKey(Interest interest) {
        return String.valueOf(interest.getId());
    }
}
