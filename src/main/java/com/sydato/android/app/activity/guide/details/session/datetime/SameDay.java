package com.sydato.android.app.activity.guide.details.session.datetime;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/** A session starting and ending on one date: the date, then "start - end". */
class SameDay extends ViewModel {

    private final LocalDate date;
    private final LocalTime start;
    private final LocalTime end;

    SameDay(LocalDate date, LocalTime start, LocalTime end) {
        this.date = date;
        this.start = start;
        this.end = end;
    }

    @Override
    String getBoldLeft() {
        return formatDate(date);
    }

    @Override
    String getLeft() {
        return formatTime(start) + " - " + formatTime(end);
    }
}
