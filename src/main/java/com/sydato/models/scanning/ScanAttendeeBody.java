package com.sydato.models.scanning;

import com.google.gson.annotations.SerializedName;

/**
 * Request to verify that the attendee whose badge was scanned attends a session.
 */
public class ScanAttendeeBody {

    @SerializedName("session_id")
    private final long sessionId;

    @SerializedName("user_id")
    private final int userId;

    @SerializedName("identity_uuid")
    private final String identityUuid;

    /** The attendee's email, when they are looked up by email instead of a scanned badge. */
    @SerializedName("email")
    private final String email;

    public ScanAttendeeBody(long sessionId, IdentityScanResult scanResult) {
        this.sessionId = sessionId;
        this.userId = scanResult.getId();
        this.identityUuid = scanResult.getUuid();
        this.email = null;
    }

    public ScanAttendeeBody(long sessionId, String email) {
        this.sessionId = sessionId;
        this.userId = 0;
        this.identityUuid = null;
        this.email = email;
    }
}
