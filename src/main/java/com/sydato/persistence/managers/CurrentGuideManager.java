package com.sydato.persistence.managers;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

import javax.inject.Inject;

/**
 * Answers questions about the guide the user currently has open ({@link GlobalsUtil#GUIDE}).
 * Injected where a view or model needs them.
 */
public class CurrentGuideManager {

    @Inject
    public CurrentGuideManager() {
    }

    /**
     * True when the open guide lets attendees connect with each other. False when no guide is open.
     */
    public boolean isConnectEnabled() {
        Guide guide = GlobalsUtil.GUIDE;
        return guide != null && guide.getSummary() != null && guide.getSummary().connectEnabled;
    }
}
