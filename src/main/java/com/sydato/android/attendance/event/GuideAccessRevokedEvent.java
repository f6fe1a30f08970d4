package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) when the user loses access to a guide; the application then broadcasts a
 * {@link com.sydato.android.attendance.util.GuideAccessRevokedIntent} that closes the guide's
 * open screens.
 */
public class GuideAccessRevokedEvent extends Event {

    private final int guideId;

    public GuideAccessRevokedEvent(int guideId) {
        this.guideId = guideId;
    }

    public int getGuideId() {
        return guideId;
    }
}
