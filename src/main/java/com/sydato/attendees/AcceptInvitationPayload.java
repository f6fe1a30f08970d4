package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request that accepts a connection invitation; names how the connection was made
 * (from the attendee list, a profile, a scanned code...) for the connection's record.
 */
public class AcceptInvitationPayload {

    @SerializedName("connection_method")
    private final String connectionMethod;

    public AcceptInvitationPayload(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    public String getConnectionMethod() {
        return connectionMethod;
    }
}
