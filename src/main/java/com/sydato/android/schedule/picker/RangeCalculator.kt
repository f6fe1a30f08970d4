/*
 * Works out which weekday slot a date takes in the locale's week and how many months or locale
 * weeks a span of dates touches. The companion turns the Calendar first weekday into an offset
 * from 0 down to -6, localizeDayOfWeek subtracts that offset, and weeksSpanned builds its count on
 * the resulting slots.
 */
package com.sydato.android.schedule.picker

import java.util.Calendar
import java.util.Locale

import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Months

class RangeCalculator(val locale: Locale) {
    fun localizeDayOfWeek(date: LocalDate): Int {
        // The offset is never positive, so this shifts days forward: with a Sunday start (-1),
        // Sunday 7 becomes 1 and Saturday 6 becomes 7, which % 7 turns into 0.
        val dayOfWeek = (date.dayOfWeek - getWeekOffsetForLocale(locale)) % 7
        return if (dayOfWeek == 0) 7 else dayOfWeek
    }

    fun monthsSpanned(startDate: LocalDate, endDate: LocalDate): Int {
        val firstDayOfStartMonth = startDate.dayOfMonth().withMinimumValue()
        val lastDayOfEndMonth = endDate.dayOfMonth().withMaximumValue()

        // For January 15 to March 2, January 1 to March 31 holds 2 whole months, and adding one
        // gives 3.
        return Months.monthsBetween(firstDayOfStartMonth, lastDayOfEndMonth).months + 1
    }

    fun weeksSpanned(startDate: LocalDate, endDate: LocalDate): Int {
        if (startDate.isAfter(endDate)) {
            throw IllegalArgumentException("Start date ($startDate) is after end date ($endDate)!")
        }
        if (startDate.equals(endDate)) {
            return 1
        }

        val numberOfDays = Days.daysBetween(startDate, endDate).days
        val startDayOfWeek = localizeDayOfWeek(startDate)
        val endDayOfWeek = localizeDayOfWeek(endDate)

        // if range spans more than 1 week
        // cases for week offsets:
        // 1. week offset is >= +1 (inc. 0)
        // eg: start: 1, end: 7, offset: +1
        // 2. week offset is <= -1
        // eg: start: Fri (5), end: Thu (4), offset: -1
        if (numberOfDays >= 8) {
            // The first 8 - startDayOfWeek days close the start week. With a Monday start, a
            // Sunday (7) start and 8 days gives (8 - 1) / 7 + 2 = 3 weeks.
            return (numberOfDays - (8 - startDayOfWeek)) / 7 + 2
        } else {
            if (startDayOfWeek >= endDayOfWeek) {
                // Basically same week (technically spans 2 weeks)
                return 2
            } else {
                // Same week (technically spans only 1 week)
                return 1
            }
        }
    }

    companion object {
        fun getWeekStartForLocale(locale: Locale): Int {
            val startDay = Calendar.getInstance(locale).firstDayOfWeek

            return if (startDay == Calendar.SUNDAY) 7 else startDay - 1
        }

        fun getWeekOffsetForLocale(locale: Locale): Int {
            // The Joda start (1 to 7) minus 8 lies in -7..-1, and % -7 keeps the dividend's sign,
            // so Monday gives 0 and Sunday gives -1.
            return (getWeekStartForLocale(locale) - 8) % -7
        }

        fun shouldSubtractOneWeek(locale: Locale): Boolean {
            return getWeekOffsetForLocale(locale) < 0
        }
    }
}
