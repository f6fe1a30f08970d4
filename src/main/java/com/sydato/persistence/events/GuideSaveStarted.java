package com.sydato.persistence.events;

import com.sydato.persistence.guide.GuideDetails;

import org.greenrobot.eventbus.EventBus;

/**
 * A guide's bundle has started to download. The guide set lists the guide as downloading from
 * now until {@link GuideSaveComplete}, {@link GuideSaveFailed} or a cancelled download.
 */
public class GuideSaveStarted {

    public final GuideDetails guideDetails;
    public final String productIdentifier;

    public GuideSaveStarted(GuideDetails guideDetails) {
        this.guideDetails = guideDetails;
        this.productIdentifier = guideDetails.getProductIdentifier();
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
