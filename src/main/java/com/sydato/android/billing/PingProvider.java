package com.sydato.android.billing;

import com.sydato.persistence.BillingPing;

import java.util.List;

/**
 * Keeps billing pings until the server has taken them.
 */
public interface PingProvider {

    void deletePing(long id);

    /**
     * Stores the ping; its id is set once it is stored.
     */
    void savePing(BillingPing billingPing);

    /**
     * Every stored ping, oldest first.
     */
    List<BillingPing> getPings();
}
