package com.sydato.android.billing;

/**
 * The clock billing pings and registrations are stamped with.
 */
public interface BillingTimestampProvider {

    /**
     * The current time in milliseconds since the epoch.
     */
    long getTime();
}
