/*
 * Tracks, in static state, one request to show the current time on a given date. showNowTime
 * records the date, sets the pending flag and posts an event. The code that displays it can ask
 * isNowTimePending for a date and calls onNowTimeShown to clear both fields.
 */
package com.sydato.android.controller;

import com.sydato.util.eventbus.Event;

import org.joda.time.LocalDate;

public class Now {

    public static class ShowNowTime extends Event { }

    private static LocalDate nowDate = null;
    private static boolean nowTimePending = false;

    public static class ShowNowDateExplicit extends ShowNowDate { }

    public static class ShowNowDateImplicit extends ShowNowDate { }

    public static abstract class ShowNowDate extends Event { }

    public static boolean isNowTimePending(LocalDate date) {
        if (date == null) { return false; }

        // nowDate is read only when the pending flag is set; it matches on the calendar date
        // alone.
        return nowTimePending && nowDate.isEqual(date);
    }

    public static void onNowTimeShown() {
        nowDate = null;
        nowTimePending = false;
    }

    public static void showNowTime(LocalDate date) {
        Now.nowDate = date;
        nowTimePending = true;
        new ShowNowTime().post();
    }

    public static class AfterEventException extends RuntimeException { }
    public static class BeforeEventException extends RuntimeException { }
}
