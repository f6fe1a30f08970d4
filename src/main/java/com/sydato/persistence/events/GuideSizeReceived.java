package com.sydato.persistence.events;

import org.greenrobot.eventbus.EventBus;

/**
 * The server has told the size, in bytes, of a guide bundle being downloaded.
 */
public class GuideSizeReceived {

    public final String productIdentifier;
    public final long size;

    public GuideSizeReceived(String productIdentifier, long size) {
        this.productIdentifier = productIdentifier;
        this.size = size;
    }

    /**
     * Posts as sticky, so a tile that attaches later still learns the size.
     */
    public void post() {
        EventBus.getDefault().postSticky(this);
    }
}
