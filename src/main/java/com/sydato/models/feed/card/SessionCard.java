package com.sydato.models.feed.card;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A card listing sessions of the guide: the most popular, the upcoming, those with limited space
 * or the user's own schedule, depending on its card type.
 */
public class SessionCard extends FeedCard {

    @SerializedName("session_ids")
    private List<Integer> sessionIds;

    public List<Integer> getSessionIds() {
        return sessionIds;
    }

    public void setSessionIds(List<Integer> sessionIds) {
        this.sessionIds = sessionIds;
    }
}
