package com.sydato.attendees.event;

/**
 * Posted when a networking action starts; the screen shows its progress indicator until {@link LoadingFinished}.
 */
public class LoadingStarted {
}
