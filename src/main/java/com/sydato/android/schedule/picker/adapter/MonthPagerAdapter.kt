/*
 * Pages through calendar months starting at firstDate's month: position p is firstDate plus p
 * months, shown from its first to its last day. calculateCount and getPositionForDate both measure
 * whole months between month starts, and each page selection posts an event with that page's
 * range.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sydato.android.R as AppResources
import com.sydato.android.schedule.event.MonthPickerSwipedEvent
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange

import java.util.Locale

import org.joda.time.LocalDate
import org.joda.time.Months

class MonthPagerAdapter(context: Context, firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>)
    : TimePagerAdapter(context, firstDate, enabledDates, allDates) {

    override fun calculateCount(): Int {
        // allDates must not be empty, since last() throws on an empty list. The locale has no
        // effect on month counting.
        return RangeCalculator(Locale.US).monthsSpanned(firstDate, allDates.last())
    }

    override fun createBaseView(container: ViewGroup, position: Int) = (LayoutInflater.from(context)
            .inflate(AppResources.layout.schedule_view_picker_month, container, false) as TimePageView).apply {
                tag = position.toString()
            }


    override fun getFirstDate(position: Int): LocalDate {
        val firstVisibleMonth = firstDate.plusMonths(position).dayOfMonth()
        return firstVisibleMonth.withMinimumValue()
    }

    override fun getDateRange(position: Int): LocalDateRange {
        val firstVisibleMonth = firstDate.plusMonths(position).dayOfMonth()
        // For position 1 with firstDate January 31, plusMonths clamps to February 28 or 29, so the
        // page runs from February 1 to its last day.
        return LocalDateRange(firstVisibleMonth.withMinimumValue().toDateTimeAtStartOfDay().toLocalDate(),
                firstVisibleMonth.withMaximumValue().toDateTimeAtStartOfDay().toLocalDate())
    }

    override fun getPositionForDate(date: LocalDate): Int {
        val baseDate: LocalDate = firstDate.dayOfMonth().withMinimumValue()
        val targetDate: LocalDate = date.dayOfMonth().withMinimumValue()
        // This is not clamped: a date before firstDate's month gives a negative position, and one
        // after the last page gives a position past count - 1.
        return Months.monthsBetween(baseDate, targetDate).months
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        MonthPickerSwipedEvent(dateRange = getDateRange(position))
                .post()
    }
}
