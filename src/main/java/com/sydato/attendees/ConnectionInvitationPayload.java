package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request that invites a user to connect, from a guide, naming how the invitation was made.
 */
public class ConnectionInvitationPayload {

    @SerializedName("invitee")
    private final int invitee;

    @SerializedName("guide")
    private final long guide;

    @SerializedName("connection_method")
    private final String connectionMethod;

    public ConnectionInvitationPayload(int invitee, long guide, String connectionMethod) {
        this.invitee = invitee;
        this.guide = guide;
        this.connectionMethod = connectionMethod;
    }
}
