package com.sydato.persistence.events;

import org.greenrobot.eventbus.EventBus;

/**
 * The user cancelled a guide download before it finished.
 */
public class GuideDownloadCanceledEvent {

    public final String productIdentifier;

    public GuideDownloadCanceledEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
