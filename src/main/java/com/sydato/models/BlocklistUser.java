package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the current user's blocklist: the blocked user in a guide. Unblocking sends the
 * entry's id.
 */
public class BlocklistUser {

    @SerializedName("id")
    private int blacklistId;

    @SerializedName("guide_id")
    private long guideId;

    @SerializedName("user_id")
    private int userId;

    public int getBlacklistId() {
        return blacklistId;
    }

    public long getGuideId() {
        return guideId;
    }

    public int getUserId() {
        return userId;
    }
}
