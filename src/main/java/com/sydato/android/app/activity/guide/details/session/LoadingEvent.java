package com.sydato.android.app.activity.guide.details.session;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) while a blocking request of a session screen, such as a registration, runs and
 * again when it ends, so the guide container shows its loading overlay and holds back meanwhile.
 */
public class LoadingEvent extends Event {

    private final boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
