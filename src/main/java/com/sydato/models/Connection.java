package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * An accepted connection between two users, made in a guide. The inviter is the user who sent
 * the request and the invitee the one who accepted it.
 */
public class Connection {

    @SerializedName("id")
    private long id;

    @SerializedName("inviter")
    private Attendee inviter;

    @SerializedName("invitee")
    private Attendee invitee;

    @SerializedName("connection_guide")
    private ConnectionGuide connectionGuide;

    /**
     * Whether the request was sent from a suggested connection.
     */
    @SerializedName("was_suggested")
    private boolean wasSuggested;

    public long getId() {
        return id;
    }

    public Attendee getInviter() {
        return inviter;
    }

    public Attendee getInvitee() {
        return invitee;
    }

    public ConnectionGuide getConnectionGuide() {
        return connectionGuide;
    }

    public boolean getWasSuggested() {
        return wasSuggested;
    }

    /**
     * The guide in which the connection was made.
     */
    public static class ConnectionGuide {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
