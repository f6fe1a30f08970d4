package com.sydato.attendees.suggestedconnections;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;

/**
 * An attendee the backend suggests the signed-in user connect with. The attendee is replaced in
 * place when its connection state changes, so the suggestions row shows the new state.
 */
public class SuggestedConnection {

    @SerializedName("user")
    private Attendee user;

    public SuggestedConnection() {
    }

    public SuggestedConnection(Attendee user) {
        this.user = user;
    }

    public Attendee getUser() {
        return user;
    }

    public void setUser(Attendee user) {
        this.user = user;
    }
}
