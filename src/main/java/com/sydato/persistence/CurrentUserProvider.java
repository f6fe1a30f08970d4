package com.sydato.persistence;

import com.sydato.models.User;

/**
 * Tells the persistence layer who the signed-in user is.
 */
public interface CurrentUserProvider {

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    User getCurrentUser();
}
