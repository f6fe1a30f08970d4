package com.sydato.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A user as seen in a guide's attendee list, with the current user's connection state towards
 * them.
 */
public class Attendee extends User {

    /**
     * The current user's connection with this attendee. INBOUND: the attendee asked the current
     * user to connect; OUTBOUND: the current user asked the attendee.
     */
    public enum ConnectionStatus {
        @SerializedName("none") NONE,
        @SerializedName("inbound") INBOUND,
        @SerializedName("outbound") OUTBOUND,
        @SerializedName("active") ACTIVE
    }

    @SerializedName("connection_status")
    private ConnectionStatus connectionStatus;

    /**
     * The status before the last {@link #setConnectionStatus} call, so a list can show what just
     * changed. Local only; never sent or read as JSON.
     */
    private transient ConnectionStatus previousConnectionStatus;

    /**
     * Id of the pending invitation between the current user and this attendee.
     */
    @SerializedName("invitation_id")
    private long invitationId;

    /**
     * Id of the active connection between the current user and this attendee.
     */
    @SerializedName("connection_id")
    private long connectionId;

    /**
     * Name of the guide in which the connection was made.
     */
    @SerializedName("connection_guide_name")
    private String connectionGuideName;

    /**
     * Whether the attendee made their profile publicly visible in the guide.
     */
    @SerializedName("checked_in")
    private boolean checkedIn;

    public Attendee() {
    }

    /**
     * An attendee with the given user's account fields and no connection state.
     */
    public Attendee(User user) {
        super(user);
        if (user instanceof Attendee) {
            Attendee attendee = (Attendee) user;
            connectionStatus = attendee.connectionStatus;
            previousConnectionStatus = attendee.previousConnectionStatus;
            invitationId = attendee.invitationId;
            connectionId = attendee.connectionId;
            connectionGuideName = attendee.connectionGuideName;
            checkedIn = attendee.checkedIn;
        }
    }

    protected Attendee(Parcel in) {
        super(in);
        int status = in.readInt();
        connectionStatus = status >= 0 ? ConnectionStatus.values()[status] : null;
        int previousStatus = in.readInt();
        previousConnectionStatus = previousStatus >= 0 ? ConnectionStatus.values()[previousStatus] : null;
        invitationId = in.readLong();
        connectionId = in.readLong();
        connectionGuideName = in.readString();
        checkedIn = in.readByte() != 0;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * The status being replaced becomes the previous status.
     */
    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.previousConnectionStatus = this.connectionStatus;
        this.connectionStatus = connectionStatus;
    }

    public ConnectionStatus getPreviousConnectionStatus() {
        return previousConnectionStatus;
    }

    public long getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(long invitationId) {
        this.invitationId = invitationId;
    }

    public long getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(long connectionId) {
        this.connectionId = connectionId;
    }

    public void setConnectionGuideName(String connectionGuideName) {
        this.connectionGuideName = connectionGuideName;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(connectionStatus != null ? connectionStatus.ordinal() : -1);
        dest.writeInt(previousConnectionStatus != null ? previousConnectionStatus.ordinal() : -1);
        dest.writeLong(invitationId);
        dest.writeLong(connectionId);
        dest.writeString(connectionGuideName);
        dest.writeByte((byte) (checkedIn ? 1 : 0));
    }

    public static final Creator<Attendee> CREATOR = new Creator<Attendee>() {
        @Override
        public Attendee createFromParcel(Parcel in) {
            return new Attendee(in);
        }

        @Override
        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };
}
