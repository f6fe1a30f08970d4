package com.sydato.android.spaces;

import com.sydato.util.eventbus.Event;

/** Posted when a space-drawer action is done, so the screen holding the drawer closes it. */
public class SpaceDrawerCloseEvent extends Event {
}
