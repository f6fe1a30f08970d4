package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/** Posted (sticky) when the user gains access to an invite-only guide. */
public class GuideAccessGrantedEvent extends Event {

    private final int guideId;

    public GuideAccessGrantedEvent(int guideId) {
        this.guideId = guideId;
    }

    public int getGuideId() {
        return guideId;
    }
}
