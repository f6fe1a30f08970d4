/*
 * Pages through seven-day blocks counted from firstDate itself rather than from the locale week
 * start, so each page begins on firstDate's weekday. calculateCount, getFirstDate and getDateRange
 * share that block layout, getPositionForDate maps a date back into it with clamping, and each
 * page selection posts the page's range.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sydato.android.R as AppResources
import com.sydato.android.schedule.event.WeekPickerSwipedEvent
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.DateUtil

import java.util.Locale

import org.joda.time.Days
import org.joda.time.LocalDate

class WeekPagerAdapter(context: Context, firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>)
    : TimePagerAdapter(context, firstDate, enabledDates, allDates) {

    override fun calculateCount(): Int {
        val lastDate = allDates.last()
        // allDates must not be empty. Pages are 7-day blocks counted from firstDate.
        return Days.daysBetween(firstDate, lastDate).days / 7 + 1
    }

    override fun createBaseView(container: ViewGroup, position: Int) = LayoutInflater.from(container.context)
            .inflate(AppResources.layout.schedule_view_picker_week, container, false) as TimePageView

    override fun getFirstDate(position: Int) = firstDate.plusWeeks(position)

    override fun getDateRange(position: Int): LocalDateRange {
        val baseFirstVisible = firstDate.plusWeeks(position)
        // Setting the day of week to its own value leaves the date unchanged, so the range starts
        // on firstDate's weekday.
        val firstVisible = baseFirstVisible.withDayOfWeek(baseFirstVisible.dayOfWeek)
                .toDateTimeAtStartOfDay()
                .toLocalDate()
        val lastVisible = firstVisible.plusDays(6)
                .toDateTimeAtStartOfDay()
                .toLocalDate()
        return LocalDateRange(firstVisible, lastVisible)
    }

    override fun getPositionForDate(date: LocalDate): Int {
        val dateRange = DateUtil.getDateRange(DateUtil.localDateToGMTCalendar(firstDate), DateUtil.localDateToGMTCalendar(date))

        // Don't count the first day.
        val totalDays = dateRange - 1

        val weekOffset = totalDays / 7

        // Clamping puts dates outside the span on the first or last page. For example, a DateUtil
        // result of 9 gives 8 / 7 = page 1.
        return Math.max(0, Math.min(count - 1, weekOffset))
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        WeekPickerSwipedEvent(dateRange = getDateRange(position)).post()
    }
}
