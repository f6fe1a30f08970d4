package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.UserAccount;

/**
 * The backend's answer to linking a third-party account: the account as now linked to the user.
 */
public class LinkAccountResponse {

    @SerializedName("data")
    private UserAccount data;

    public LinkAccountResponse() {
    }

    public LinkAccountResponse(UserAccount data) {
        this.data = data;
    }

    public UserAccount getData() {
        return data;
    }
}
