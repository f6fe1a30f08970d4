package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * A pending request to connect, sent by the inviter to the invitee.
 */
public class Invitation {

    @SerializedName("id")
    private long id;

    @SerializedName("inviter")
    private Attendee inviter;

    @SerializedName("invitee")
    private Attendee invitee;

    public long getId() {
        return id;
    }

    public Attendee getInviter() {
        return inviter;
    }

    public Attendee getInvitee() {
        return invitee;
    }

    public void setInviter(Attendee inviter) {
        this.inviter = inviter;
    }
}
