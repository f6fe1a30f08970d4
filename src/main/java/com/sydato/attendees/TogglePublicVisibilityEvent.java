package com.sydato.attendees;

/**
 * Asks the attendees screen to list the signed-in user publicly in the open guide (check in) when
 * {@code true}: posted so when the user tries to connect while still hidden; {@code false} asks
 * for nothing.
 */
public class TogglePublicVisibilityEvent {

    public final boolean makePublic;

    public TogglePublicVisibilityEvent(boolean makePublic) {
        this.makePublic = makePublic;
    }
}
