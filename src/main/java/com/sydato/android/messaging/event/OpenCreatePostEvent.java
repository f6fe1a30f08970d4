package com.sydato.android.messaging.event;

/**
 * Sent on the event bus to ask the feed screen to open post creation (e.g. from the empty feed's
 * button).
 */
public class OpenCreatePostEvent {
}
