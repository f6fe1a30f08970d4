/*
 * Holds a span of calendar dates; contains accepts both endpoints, so a one-day range holds its
 * own day.
 */
package com.sydato.android.schedule.picker.util

import org.joda.time.LocalDate

data class LocalDateRange (val start : LocalDate, val end : LocalDate) {

    fun contains(date : LocalDate) : Boolean {
        return (start.isEqual(date) || start.isBefore(date))  && (end.isEqual(date) || end.isAfter(date))
    }
}
