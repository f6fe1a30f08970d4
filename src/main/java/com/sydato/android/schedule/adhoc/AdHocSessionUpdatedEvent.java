package com.sydato.android.schedule.adhoc;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) after an ad hoc session has been created or edited and saved, so screens that
 * show it can reload it.
 */
public class AdHocSessionUpdatedEvent extends Event {

    private final Long adHocScheduleItemId;

    public AdHocSessionUpdatedEvent(Long adHocScheduleItemId) {
        this.adHocScheduleItemId = adHocScheduleItemId;
    }

    public Long getAdHocScheduleItemId() {
        return adHocScheduleItemId;
    }
}
