package com.sydato.android.feature.alert;

import com.sydato.util.eventbus.Event;

/** The read state of the signed-in user's alerts changed, so alert badges recount them. */
public class AlertChangedEvent extends Event {
}
