package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen to open the drawer that lists the user's spaces.
 */
public class SpaceDrawerOpenEvent extends Event {
}
