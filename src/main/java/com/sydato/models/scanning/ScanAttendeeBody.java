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

    public ScanAttendeeBody(long sessionId, IdentityScanResult scanResult) {
        this.sessionId = sessionId;
        this.userId = scanResult.getId();
        this.identityUuid = scanResult.getUuid();
    }
}
