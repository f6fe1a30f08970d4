package com.sydato.android.admin.util;

import com.google.gson.annotations.SerializedName;

/**
 * The subscription (service) level of a guide. Higher levels unlock more admin features, e.g.
 * push notifications from level 2.
 */
public class ServiceLevel {

    @SerializedName("level")
    private int level;

    public int getLevel() {
        return level;
    }
}
