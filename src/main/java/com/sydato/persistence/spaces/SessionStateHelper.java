package com.sydato.persistence.spaces;

/**
 * Tells the {@link SpacesManager} about the app's sign-in session, which decides whether moving
 * into or out of a single sign-on space needs a new login or a logout.
 */
public interface SessionStateHelper {

    boolean isUserLoggedIn();
}
