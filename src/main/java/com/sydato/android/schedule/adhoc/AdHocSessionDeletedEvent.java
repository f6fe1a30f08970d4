package com.sydato.android.schedule.adhoc;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) after an ad hoc session has been deleted, so screens that show it can close or
 * drop it.
 */
public class AdHocSessionDeletedEvent extends Event {

    private final Long adHocScheduleItemId;

    public AdHocSessionDeletedEvent(Long adHocScheduleItemId) {
        this.adHocScheduleItemId = adHocScheduleItemId;
    }

    public Long getAdHocScheduleItemId() {
        return adHocScheduleItemId;
    }
}
