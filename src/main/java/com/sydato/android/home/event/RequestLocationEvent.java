package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen for the user's location, requesting the location permission first when it
 * is not granted, so that nearby guides can be shown.
 */
public class RequestLocationEvent extends Event {
}
