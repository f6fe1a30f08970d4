package com.sydato.attendees.blocklist;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request that reports a user to the guide's organizers in a guide.
 */
public class ReportPayload {

    @SerializedName("guide_id")
    private final long guideId;

    @SerializedName("user_id")
    private final int userId;

    public ReportPayload(long guideId, int userId) {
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
