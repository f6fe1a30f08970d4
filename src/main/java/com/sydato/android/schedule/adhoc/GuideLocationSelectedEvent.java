package com.sydato.android.schedule.adhoc;

import com.sydato.persistence.guide.GuideLocation;
import com.sydato.util.eventbus.Event;

/**
 * Posted when the user taps a guide location in the ad hoc event location list.
 */
public class GuideLocationSelectedEvent extends Event {

    private final GuideLocation location;

    public GuideLocationSelectedEvent(GuideLocation location) {
        this.location = location;
    }

    public GuideLocation getLocation() {
        return location;
    }
}
