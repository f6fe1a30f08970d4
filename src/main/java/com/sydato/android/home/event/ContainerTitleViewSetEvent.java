package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/** A container screen's action bar title was just set, so views showing the title update. */
public class ContainerTitleViewSetEvent extends Event {
}
