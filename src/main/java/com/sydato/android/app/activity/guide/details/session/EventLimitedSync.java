package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The live registration state of a limited-capacity session, as the server reports it:
 * <pre>
 * { "id": 9876, "max_capacity": 50, "registered_users": 42, "waitlist": true,
 *   "connections_attending_event": ["1234", "5678"] }
 * </pre>
 * A null capacity means the session has none set. The connections are the ids of the current
 * user's connections registered for the session.
 */
public class EventLimitedSync {

    @SerializedName("id")
    private long id;

    @SerializedName("max_capacity")
    private Integer maxCapacity;

    @SerializedName("registered_users")
    private Integer registeredUsers;

    @SerializedName("waitlist")
    private boolean waitlist;

    @SerializedName("connections_attending_event")
    private List<String> connectionsAttendingEvent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getMaxCapacity() {
        return maxCapacity;
    }

    public Integer getRegisteredUsers() {
        return registeredUsers;
    }

    public boolean isWaitlist() {
        return waitlist;
    }

    /**
     * Null when the server sent no connections for the session.
     */
    public List<String> getConnectionsAttendingEvent() {
        return connectionsAttendingEvent;
    }
}
