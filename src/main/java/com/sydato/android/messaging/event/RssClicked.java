package com.sydato.android.messaging.event;

import com.sydato.android.model.RssItem;
import com.sydato.util.eventbus.Event;

/**
 * Sent on the event bus when an RSS item of a feed list was tapped.
 */
public class RssClicked extends Event {

    public final RssItem rssItem;

    public RssClicked(RssItem rssItem) {
        this.rssItem = rssItem;
    }
}
