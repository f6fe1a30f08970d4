package com.sydato.android.privacy;

import com.sydato.util.eventbus.Event;

/**
 * Asks the open guide to run its setup (privacy consent) flow for the registered attendee. The
 * guide container answers by starting {@link GuideSetupActivity} with both ids.
 */
public class GuideSetupEvent extends Event {

    public final long attendeeId;
    public final long accountId;

    public GuideSetupEvent(long attendeeId, long accountId) {
        this.attendeeId = attendeeId;
        this.accountId = accountId;
    }
}
