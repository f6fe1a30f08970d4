package com.sydato.models.scanning;

import com.google.gson.annotations.SerializedName;

/**
 * How full a session is: the verified attendees against its capacity.
 */
public class SessionCapacityUpdate {

    @SerializedName("session_id")
    private long sessionId;

    /**
     * Null when the session has no capacity limit.
     */
    @SerializedName("capacity")
    private Integer capacity;

    @SerializedName("verified_count")
    private int verifiedCount;

    public long getSessionId() {
        return sessionId;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public int getVerifiedCount() {
        return verifiedCount;
    }
}
