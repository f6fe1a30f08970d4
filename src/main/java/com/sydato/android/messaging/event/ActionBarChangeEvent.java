package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when a screen's action bar background should show or hide, e.g. when a details screen's
 * header image scrolls out of view. visibility is View.VISIBLE or View.GONE.
 */
public class ActionBarChangeEvent extends Event {

    public final int visibility;

    public ActionBarChangeEvent(int visibility) {
        this.visibility = visibility;
    }
}
