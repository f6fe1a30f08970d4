package com.sydato.android.messaging;

import com.sydato.util.eventbus.Event;

/**
 * Posted when inbox messages were added, changed or marked read/unread, so screens showing
 * messages or unread counts reread them.
 */
public class MessagesUpdated extends Event {
}
