package com.sydato.android.admin.sessions.util;

/**
 * Posted on the event bus when the admin clears the session's selected location.
 */
public class SelectedLocationClearedEvent {
}
