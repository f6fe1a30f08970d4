package com.sydato.android.billing;

/**
 * Holds the device's billing key, which {@link BillingApi#register} hands out and signed pings
 * need.
 */
public interface BillingKeyProvider {

    /**
     * The stored key, or null when the device has none.
     */
    BillingKey getKey();

    boolean hasKey();

    /**
     * Stores the key; null forgets it, so the next send registers again.
     */
    void setKey(BillingKey key);
}
