package com.sydato.android.auth;

import com.sydato.util.eventbus.Event;

/**
 * Posted by {@link ThirdPartyAuthActivity} when the user left the third-party sign-in page
 * without signing in.
 */
public class ThirdPartyAuthCanceledEvent extends Event {
}
