package com.sydato.android.app.activity.guide.details.session.datetime;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/** What DatetimeView shows of a session's times: a bold and a plain text on each side of an optional divider. */
abstract class ViewModel {

    abstract String getBoldLeft();

    abstract String getLeft();

    /** Null for no right side. */
    String getBoldRight() {
        return null;
    }

    String getRight() {
        return null;
    }

    boolean getShowDivider() {
        return false;
    }

    /** e.g. "Tue, Dec 15" in the user's locale. */
    static String formatDate(LocalDate date) {
        return DateTimeFormat.forPattern("EEE, MMM d").print(date);
    }

    /** e.g. "9:00 AM" or "09:00", as the locale writes short times. */
    static String formatTime(LocalTime time) {
        return DateTimeFormat.shortTime().print(time);
    }
}
