/*
 * Fills a week page with day cells: starting at startDate, each day view gets the next consecutive
 * date, a display mode chosen from the selection, the span of allDates and today, plus a separate
 * enabled flag.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.schedule.picker.ui.DayView
import com.sydato.android.schedule.picker.ui.TimePageView
import org.joda.time.LocalDate
import java.text.SimpleDateFormat
import java.util.TimeZone

class WeekPageView : TimePageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setDate(startDate: LocalDate, enableDates : List<LocalDate>, allDates: List<LocalDate>, selectedDate: LocalDate?) {

        val dayOfWeekFormat = SimpleDateFormat("EEE", context.resources.configuration.locale).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

        var date = startDate

        for (dayView in dayViews!!) {

            // The selected check comes first, so a selected date outside the span of allDates
            // still shows as selected rather than disabled.
            dayView.setDate(date, when {
                date == selectedDate -> DayView.Mode.SELECTED
                // Dates from the first to the last entry of allDates, inclusive, are shown
                // normally; the list must be non-empty, and its ends act as the bounds.
                date >= allDates.first() && date <= allDates.last() -> when {
                    isToday(date) -> DayView.Mode.NOT_SELECTED_CURRENT_DATE
                    else -> DayView.Mode.NOT_SELECTED
                }
                else -> DayView.Mode.DISABLED
            }, isEnabled(date, enableDates))

            date = date.plusDays(1)
        }
    }

    override fun getPageChangeNeeded(date: LocalDate): Boolean {
        return false
    }
}
