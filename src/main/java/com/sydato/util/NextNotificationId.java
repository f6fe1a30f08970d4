package com.sydato.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for notifications that each need their own slot, such as one per upload. Ids are unique
 * within the process and start high, clear of the small fixed ids some notifications use.
 */
public final class NextNotificationId {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(10000);

    private NextNotificationId() {
    }

    public static int get() {
        return NEXT_ID.getAndIncrement();
    }
}
