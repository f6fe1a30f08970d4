package com.sydato.android.messaging.event;

/**
 * Sent on the event bus after the user liked or unliked something and the backend took it, so
 * screens showing likes refresh them.
 */
public class LikeUpdatedEvent {
}
