package com.sydato.android.offboarding;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) when the backend no longer asks this app to send its users to the Guidebook
 * app: an open offboarding screen closes, and one opening later closes at once.
 */
public class DismissOffboardingEvent extends Event {
}
