package com.sydato.persistence.migration;

/**
 * Names the guide of schedule items after a guide object: either the guide as the device's guide
 * lists hold it, or the guide record of the guide's own database.
 */
public class GuideGuideProvider implements GuideProvider {

    private final int guideId;
    private final String productIdentifier;

    public GuideGuideProvider(com.sydato.persistence.guideset.guide.Guide guide) {
        this.guideId = guide.getGuideId();
        this.productIdentifier = guide.getProductIdentifier();
    }

    public GuideGuideProvider(com.sydato.persistence.guide.Guide guide) {
        this.guideId = guide.getId() != null ? guide.getId().intValue() : 0;
        this.productIdentifier = guide.getProductIdentifier();
    }

    @Override
    public int getGuideId() {
        return guideId;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }
}
