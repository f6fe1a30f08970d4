package com.sydato.android.app.activity.guide.details.session;

/**
 * Bus event a reminder row posts when picked: how many minutes before the session to remind.
 */
public class ReminderTimeSelectedEvent {

    private final long minutes;

    public ReminderTimeSelectedEvent(long minutes) {
        this.minutes = minutes;
    }

    public long getMinutes() {
        return minutes;
    }
}
