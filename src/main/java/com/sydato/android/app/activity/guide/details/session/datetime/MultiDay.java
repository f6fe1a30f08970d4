package com.sydato.android.app.activity.guide.details.session.datetime;

import org.joda.time.LocalDateTime;

/** A session over several dates: start date and time, a divider, end date and time (times left out when all-day). */
class MultiDay extends ViewModel {

    private final LocalDateTime start;
    private final LocalDateTime end;
    private final boolean allDay;

    MultiDay(LocalDateTime start, LocalDateTime end, boolean allDay) {
        this.start = start;
        this.end = end;
        this.allDay = allDay;
    }

    @Override
    String getBoldLeft() {
        return formatDate(start.toLocalDate());
    }

    @Override
    String getLeft() {
        return allDay ? null : formatTime(start.toLocalTime());
    }

    @Override
    String getBoldRight() {
        return formatDate(end.toLocalDate());
    }

    @Override
    String getRight() {
        return allDay ? null : formatTime(end.toLocalTime());
    }

    @Override
    boolean getShowDivider() {
        return true;
    }
}
