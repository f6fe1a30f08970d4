package com.sydato.android.billing;

import com.instacart.library.truetime.TrueTime;

/**
 * Network time from TrueTime once it has synchronised, so pings are not stamped with a wrong
 * device clock; the device clock until then.
 */
public class TrueTimeTimestampProvider implements BillingTimestampProvider {

    @Override
    public long getTime() {
        if (TrueTime.isInitialized()) {
            try {
                return TrueTime.now().getTime();
            } catch (IllegalStateException e) {
                // The synchronised time was dropped between the two calls.
            }
        }
        return System.currentTimeMillis();
    }
}
