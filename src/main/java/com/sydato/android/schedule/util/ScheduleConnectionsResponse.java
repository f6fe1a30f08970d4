package com.sydato.android.schedule.util;

import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;

import java.util.List;

/**
 * The registration state of a guide's limited sessions, with the current user's connections
 * attending each. Read by {@code ScheduleConnectionsResponseDeserializer}.
 */
public class ScheduleConnectionsResponse {

    private final List<EventLimitedSync> events;

    public ScheduleConnectionsResponse(List<EventLimitedSync> events) {
        this.events = events;
    }

    public List<EventLimitedSync> getEvents() {
        return events;
    }
}
