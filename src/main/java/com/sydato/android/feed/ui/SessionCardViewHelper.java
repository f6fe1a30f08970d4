package com.sydato.android.feed.ui;

import org.greenrobot.eventbus.EventBus;

/** Shared pieces of the feed's session cards. */
public final class SessionCardViewHelper {

    private SessionCardViewHelper() {
    }

    /** Event asking the session cards on screen to reload their state (e.g. after the user's schedule or connections changed). */
    public static class Refresh {
        public void post() {
            EventBus.getDefault().post(this);
        }
    }
}
