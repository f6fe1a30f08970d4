package com.sydato.android.privacy;

import com.sydato.util.eventbus.Event;

/**
 * Tells the open guide that no setup flow has to run after registering the user. Either id is
 * null when it is not known (e.g. the user was not registered again).
 */
public class GuideSetupNotNeededEvent extends Event {

    public final Long attendeeId;
    public final Long accountId;

    public GuideSetupNotNeededEvent(Long attendeeId, Long accountId) {
        this.attendeeId = attendeeId;
        this.accountId = accountId;
    }
}
