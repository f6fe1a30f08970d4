package com.sydato.android.feature.user.profile.misc;

/**
 * Posted on the default event bus when the user changed an event notification setting, so the
 * profile screens reload what they show about it.
 */
public class EventNotificationUpdate {
}
