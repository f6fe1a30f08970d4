package com.sydato.android.privacy;

import com.sydato.util.eventbus.Event;

/**
 * Posted when {@link GuideSetupActivity} finishes, so the guide can carry on with what the setup
 * flow held back.
 */
public class GuideSetupClosedEvent extends Event {
}
