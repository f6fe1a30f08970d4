package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.User;

/**
 * The signed-in user's profile as the backend sends it: {"data": {"user": { ... }}}.
 */
public class GetUserProfileResponse {

    @SerializedName("data")
    private UserProfileData userProfileData;

    public UserProfileData getUserProfileData() {
        return userProfileData;
    }

    public static class UserProfileData {

        @SerializedName("user")
        private User user;

        public User getUser() {
            return user;
        }
    }
}
