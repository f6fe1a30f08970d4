package com.sydato.attendees;

/**
 * Asks the attendees screen to change whether the signed-in user is listed publicly in the open
 * guide; posted with {@code true} when the user tries to connect while still hidden.
 */
public class TogglePublicVisibilityEvent {

    public final boolean makePublic;

    public TogglePublicVisibilityEvent(boolean makePublic) {
        this.makePublic = makePublic;
    }
}
