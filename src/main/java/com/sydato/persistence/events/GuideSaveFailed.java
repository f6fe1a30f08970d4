package com.sydato.persistence.events;

import org.greenrobot.eventbus.EventBus;

/**
 * A guide download or unpack failed; nothing of the guide is kept.
 */
public class GuideSaveFailed {

    public final String productIdentifier;
    public final int guideId;

    public GuideSaveFailed(String productIdentifier, int guideId) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
