package com.sydato.util.eventbus;

/**
 * Posted when the signed-in user changes: after signing in or out, or when the current user's
 * account data has been updated.
 */
public class CurrentUserUpdatedEvent extends Event {
}
