package com.sydato.sync;

/**
 * Timestamps for sync records (created/edited), read from the device clock.
 */
public class SystemTimestampProvider {

    /**
     * The current time in milliseconds since the epoch.
     */
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
