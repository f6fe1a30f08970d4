package com.sydato.android.messaging.event;

/**
 * Sent on the event bus when the like sync with the server has finished, so screens showing likes
 * reload them.
 */
public class LikeSyncCompleted {
}
