package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the signed-in user changes, so screens showing the user in their toolbar redraw it.
 */
public class UpdateToolbarUserViewEvent extends Event {
}
