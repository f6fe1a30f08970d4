package com.sydato.persistence.updatemanager;

import androidx.annotation.Nullable;

/**
 * A newer version of a downloaded guide that the server offers and the device has not installed.
 */
public class PendingUpdate {

    @Nullable
    private final Integer updateVersion;

    public PendingUpdate(@Nullable Integer updateVersion) {
        this.updateVersion = updateVersion;
    }

    /**
     * The version the update brings the guide to, or null when the server did not say.
     */
    @Nullable
    public Integer getUpdateVersion() {
        return updateVersion;
    }
}
