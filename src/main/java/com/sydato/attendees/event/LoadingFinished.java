package com.sydato.attendees.event;

/**
 * Posted when a networking action started with {@link LoadingStarted} ends, successfully or not.
 */
public class LoadingFinished {
}
