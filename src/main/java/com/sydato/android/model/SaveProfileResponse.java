package com.sydato.android.model;

import com.sydato.models.User;

/**
 * The backend's answer to saving the current user's profile: the user as now stored, which
 * replaces the local copy. Read by {@code SaveProfileResponseDeserializer}.
 */
public class SaveProfileResponse {

    private final User currentUser;

    public SaveProfileResponse(User currentUser) {
        this.currentUser = currentUser;
    }

    public User getCurrentUser() {
        return currentUser;
    }
}
