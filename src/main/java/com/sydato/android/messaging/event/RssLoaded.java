package com.sydato.android.messaging.event;

import com.sydato.android.model.RssItem;
import com.sydato.util.eventbus.Event;

import java.util.List;

/**
 * Sent on the event bus when an RSS feed load ended: the parsed items on success, else null with
 * the reason.
 */
public class RssLoaded extends Event {

    public enum ERROR_CODE {
        SUCCESS,
        INVALID_URL,
        NO_CONNECTION
    }

    private final List<RssItem> rssItems;
    private final ERROR_CODE errCode;

    public RssLoaded(List<RssItem> rssItems, ERROR_CODE errCode) {
        this.rssItems = rssItems;
        this.errCode = errCode;
    }

    public List<RssItem> getRssItems() {
        return rssItems;
    }

    public ERROR_CODE getErrCode() {
        return errCode;
    }
}
