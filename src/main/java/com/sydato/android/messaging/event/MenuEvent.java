package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/** Posted when something in the guide header acts, so the guide screen closes its menu drawer. */
public class MenuEvent extends Event {
}
