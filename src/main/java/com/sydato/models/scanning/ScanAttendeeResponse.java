package com.sydato.models.scanning;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a badge scan for a session: the scanned attendee, whether their attendance is now
 * verified and the session's updated capacity.
 */
public class ScanAttendeeResponse {

    /**
     * Id of the attendance verification record.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("user")
    private ScanAttendeeUser user;

    @SerializedName("verified")
    private boolean verified;

    /**
     * True when the attendance had been verified before this scan.
     */
    @SerializedName("already_verified")
    private boolean alreadyVerified;

    @SerializedName("session_capacity")
    private SessionCapacityUpdate sessionCapacity;

    public long getId() {
        return id;
    }

    public ScanAttendeeUser getUser() {
        return user;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isAlreadyVerified() {
        return alreadyVerified;
    }

    public SessionCapacityUpdate getSessionCapacity() {
        return sessionCapacity;
    }
}
