package com.sydato.persistence.events;

import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.eventbus.EventBus;

/**
 * A guide has been downloaded and unpacked; {@link #guide} is the stored guide.
 */
public class GuideSaveComplete {

    public final Guide guide;
    public final String productIdentifier;

    public GuideSaveComplete(Guide guide) {
        this.guide = guide;
        this.productIdentifier = guide.getProductIdentifier();
    }

    /**
     * Posts as sticky, so a guide tile that attaches after the download finished still sees it.
     */
    public void post() {
        EventBus.getDefault().postSticky(this);
    }
}
