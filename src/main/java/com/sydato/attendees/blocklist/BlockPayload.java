package com.sydato.attendees.blocklist;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request that blocks a user for the signed-in user in a guide.
 */
public class BlockPayload {

    @SerializedName("guide_id")
    private final long guideId;

    @SerializedName("user_id")
    private final int userId;

    public BlockPayload(long guideId, int userId) {
        this.guideId = guideId;
        this.userId = userId;
    }

    public long getGuideId() {
        return guideId;
    }

    public int getUserId() {
        return userId;
    }
}
