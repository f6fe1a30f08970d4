package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * A sign-in account of an outside provider (for example an SSO or social login) linked to the
 * user, identified by provider name and the account's uuid.
 */
public class UserAccount {

    @SerializedName("provider")
    private String provider;

    @SerializedName("uuid")
    private String uuid;

    public String getProvider() {
        return provider;
    }

    public String getUuid() {
        return uuid;
    }
}
