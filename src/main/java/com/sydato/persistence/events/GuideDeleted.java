package com.sydato.persistence.events;

import org.greenrobot.eventbus.EventBus;

/**
 * A guide's downloaded bundle has been deleted from the device.
 */
public class GuideDeleted {

    public final String productIdentifier;

    public GuideDeleted(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    /**
     * Posts the deletion as sticky on the default event bus, so views that attach later still
     * refresh.
     */
    public static void post(String productIdentifier) {
        EventBus.getDefault().postSticky(new GuideDeleted(productIdentifier));
    }
}
