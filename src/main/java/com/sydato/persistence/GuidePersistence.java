package com.sydato.persistence;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Facts about a stored guide, looked up by guide id.
 */
public class GuidePersistence {

    /**
     * The product identifier of the stored guide with this id, or null when no such guide is on
     * the device.
     */
    public String getProductIdentifier(long guideId) {
        Guide guide = GuideSet.get().get((int) guideId);
        return guide != null ? guide.getProductIdentifier() : null;
    }
}
