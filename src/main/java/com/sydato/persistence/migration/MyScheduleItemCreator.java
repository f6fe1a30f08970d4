package com.sydato.persistence.migration;

import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.sync.SystemTimestampProvider;

import java.util.concurrent.TimeUnit;

/**
 * Makes the My Schedule item of a session the user adds: keyed by the session's id, visible, not
 * registered, with its reminder lead time, added by the user, edited now and marked with the
 * local version that makes the next sync send it.
 */
public class MyScheduleItemCreator {

    /** An item the user added; organizers' preset items have source 3. */
    public static final int SOURCE_USER = 1;

    /** The registration status of an item that was never registered. */
    static final int STATUS_UNREGISTERED = 3;

    private final int minutesBefore;
    private final GuideEvent guideEvent;
    private final GuideProvider guideProvider;
    private final SystemTimestampProvider timestampProvider;
    private final long version;

    /**
     * @param minutesBefore     the reminder lead time in minutes, 0 for no reminder
     * @param version           the item's received version (ScheduleSyncUtil.getNextVersion)
     */
    public MyScheduleItemCreator(int minutesBefore, GuideEvent guideEvent, GuideProvider guideProvider,
                                 SystemTimestampProvider timestampProvider, long version) {
        this.minutesBefore = minutesBefore;
        this.guideEvent = guideEvent;
        this.guideProvider = guideProvider;
        this.timestampProvider = timestampProvider;
        this.version = version;
    }

    public MyScheduleItem toMyScheduleItem() {
        MyScheduleItem item = new MyScheduleItem(guideEvent.getId());
        item.setGuideId(guideProvider.getGuideId());
        item.setProductIdentifier(guideProvider.getProductIdentifier());
        item.setHidden(false);
        item.setStatus(STATUS_UNREGISTERED);
        item.setPrior(TimeUnit.MINUTES.toMillis(Math.max(0, minutesBefore)));
        item.setSource(SOURCE_USER);
        item.setEdited(timestampProvider.getTimestamp());
        item.setReceived(version);
        return item;
    }
}
