package com.sydato.android.spaces;

import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.Space;

/**
 * Starts an analytics event about a space: the event name with the space's uid, id and name as
 * properties (those the space has). More properties can be added before building.
 */
public class SpaceTrackerEventBuilder extends TrackerEventBuilder {

    public SpaceTrackerEventBuilder(Space space, String eventName) {
        setEvent(eventName);
        if (space != null) {
            if (space.getUid() != null) {
                addProperty("space_uid", space.getUid());
            }
            if (space.getId() != null) {
                addProperty("space_id", space.getId());
            }
            if (space.getName() != null) {
                addProperty("space_name", space.getName());
            }
        }
    }
}
