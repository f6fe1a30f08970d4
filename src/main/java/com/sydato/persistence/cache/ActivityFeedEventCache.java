package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.feed.ActivityFeedEvent;

import java.util.List;

/**
 * One user's alerts (activity feed events), in the order the server lists them, keyed by id.
 */
public final class ActivityFeedEventCache extends GeneralCache<ActivityFeedEvent> {

    private static final String DB_NAME = "activity_feed_events";

    public ActivityFeedEventCache(Context context, int userId) {
        super(context, String.format("%s:%s", DB_NAME, userId));
    }

    public List<ActivityFeedEvent> getActivityFeedEvents() {
        return readAll();
    }

    /**
     * Replaces the stored alerts with the list just fetched. The time of the last update check is
     * kept.
     *
     * @return whether the list was stored
     */
    public boolean updateCache(List<ActivityFeedEvent> events) {
        if (events == null || !deleteAll(true)) {
            return false;
        }
        return events.isEmpty() || write(events);
    }

    /**
     * Marks every stored alert as read.
     */
    public void markAllAsRead() {
        List<ActivityFeedEvent> events = getActivityFeedEvents();
        for (ActivityFeedEvent event : events) {
            event.setRead(true);
        }
        write(events);
    }

    @Override
    protected String generateKey(ActivityFeedEvent event) {
        return String.valueOf(event.getId());
    }
}
