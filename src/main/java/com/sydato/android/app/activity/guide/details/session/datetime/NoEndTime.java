package com.sydato.android.app.activity.guide.details.session.datetime;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/** A session with only a start: its date and start time. */
class NoEndTime extends ViewModel {

    private final LocalDate date;
    private final LocalTime start;

    NoEndTime(LocalDate date, LocalTime start) {
        this.date = date;
        this.start = start;
    }

    @Override
    String getBoldLeft() {
        return formatDate(date);
    }

    @Override
    String getLeft() {
        return formatTime(start);
    }
}
