/*
 * One month page: a grid of DayViews laid out in rows of seven, with the first cell placed at the
 * start of the week around the page's start date. setDate gives each cell a date and a display
 * mode, hides the last row when the month spans five weeks, and groups the cells into weeks for
 * setOpacity. setSelectedDate recomputes modes from the dates the cells already hold, and it reads
 * startDate and allDates, so setDate must run first.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.os.LocaleListCompat
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.DayView
import com.sydato.android.schedule.picker.ui.DayView.Mode
import com.sydato.android.schedule.picker.ui.TimePageView
import org.joda.time.LocalDate
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Pager containing six or five rows of days; each row represents one week
 */
class MonthPageView : TimePageView {

    /**
     * Rebuilt on each setDate call. Each entry is one row of seven DayViews, and the hidden sixth
     * row is included.
     */
    private val arrayOfWeeks = ArrayList<List<DayView>>()
    private lateinit var startDate: LocalDate
    private lateinit var allDates: List<LocalDate>
    private lateinit var enableDates: List<LocalDate>

    /**
     * Recomputed by every setDate call.
     */
    var isFiveWeekMonth = true

    /**
     * This is null when the default locale list has no first entry. setDate's !! then throws.
     */
    private val rangeCalculator: RangeCalculator?

    constructor(context: Context) : super(context) {
        rangeCalculator = LocaleListCompat.getDefault().get(0)?.let { RangeCalculator(it) }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        rangeCalculator = LocaleListCompat.getDefault().get(0)?.let { RangeCalculator(it) }
    }

    /**
     * A change is needed whenever either the month or the year differs. For example, the same
     * month in another year returns true.
     */
    override fun getPageChangeNeeded(date: LocalDate): Boolean {
        // The month and year fields are compared against this page's start date.
        return date.monthOfYear != startDate.monthOfYear || date.year != startDate.year
    }

    override fun setDate(startDate: LocalDate, enableDates: List<LocalDate>, allDates: List<LocalDate>, selectedDate: LocalDate?) {
        this.startDate = startDate
        this.allDates = allDates
        this.enableDates = enableDates

        rangeCalculator!!
        val weekOffset = rangeCalculator.localizeDayOfWeek(startDate)
        // The start moves back weekOffset - 1 days. With an offset of 1 the grid starts on
        // startDate itself, and with an offset of 4 it starts three days earlier.
        var start = startDate.minusDays(weekOffset - 1)

        val simpleDateFormat = SimpleDateFormat("EEE", LocaleListCompat.getDefault().get(0))
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")

        // Set all date texts
        for (i in getDayViews()!!.indices) {
            val dayView = getDayViews()!![i]
            // The first matching branch wins. Selection counts only for days in this page's month.
            // Days before allDates.first() or after allDates.last() are disabled, so allDates must
            // be non-empty and ordered. Remaining days from adjacent months are drawn as out of
            // range.
            val mode = when {
                start == selectedDate && start.monthOfYear == startDate.monthOfYear -> Mode.SELECTED
                start.compareTo(allDates.first()) < 0 || start.compareTo(allDates.last()) > 0 -> Mode.DISABLED
                start.monthOfYear != startDate.monthOfYear -> Mode.NOT_SELECTED_OUT_OF_RANGE
                isToday(start) -> Mode.NOT_SELECTED_CURRENT_DATE
                else -> Mode.NOT_SELECTED
            }
            // Whether a day is enabled comes from enableDates and is passed separately from its
            // mode.
            dayView.setDate(start, mode, isEnabled(start, enableDates))
            start = start.plusDays(1)
        }

        // Determine if five or six week view needs to be expanded
        val firstDayOfMonth = startDate.dayOfMonth().withMinimumValue()
        val lastDayOfMonth = startDate.dayOfMonth().withMaximumValue()
        // Only an exact count of 5 gives the five-week layout. Any other count shows all rows.
        isFiveWeekMonth = rangeCalculator.weeksSpanned(firstDayOfMonth, lastDayOfMonth) == 5

        // If a six week view is not needed, hide the last days
        for (i in 1..7) {
            // The last seven cells form the final row. GONE removes them from layout as well as
            // hiding them.
            getDayViews()!![getDayViews()!!.size - i].visibility = if (isFiveWeekMonth) View.GONE else View.VISIBLE
        }

        // Create an array that segments the day view arrays into arrays of seven
        arrayOfWeeks.clear()
        var currentWeek: MutableList<DayView> = ArrayList()
        for (i in getDayViews()!!.indices) {
            currentWeek.add(getDayViews()!![i])
            // Index 6, 13, 20 and so on closes a row. Cells left over after the last full seven
            // are not added.
            if (i % 7 == 6) {
                arrayOfWeeks.add(currentWeek)
                currentWeek = ArrayList()
            }
        }
    }

    fun setOpacity(newOpacity: Float, pickerWeek: Int) {
        // The loop runs as far as the longer side reaches. With 6 rows and pickerWeek 1, this
        // gives max(1, 4) = 4. With a single row it is 0, the loop does not run, and there is no
        // division by zero.
        val maxOpactiyUnits = Math.max(pickerWeek, arrayOfWeeks.size - 1 - pickerWeek)
        for (i in 1..maxOpactiyUnits) {
            /*
             * Set the opacity for each side of the pager by i units away from the correct week
             * Weeks further away from the picked week get a lower opacity
             */
            val opacity = Math.max(0.0f, newOpacity - (1 - newOpacity) * i / (maxOpactiyUnits * 1.75f))
            if (pickerWeek + i <= arrayOfWeeks.size - 1) {
                setRowOpacity(opacity, arrayOfWeeks[pickerWeek + i])
            }
            if (pickerWeek - i >= 0) {
                setRowOpacity(opacity, arrayOfWeeks[pickerWeek - i])
            }
        }
        // The picked row is set fully opaque after the loop, whatever newOpacity is.
        setRowOpacity(1.0f, arrayOfWeeks[pickerWeek])
    }

    private fun setRowOpacity(opacity: Float, concreteWeek: List<DayView>) {
        for (dayView in concreteWeek) {
            dayView.alpha = opacity
        }
    }

    override fun setSelectedDate(selectedDate: LocalDate, animate: Boolean) {
        for (i in getDayViews()!!.indices) {
            val dayView = getDayViews()!![i]
            val date = dayView.localDate
            val state = when {
                // A cell that has not been given a date yet gets NOT_SELECTED. The remaining
                // branches match setDate's mode rules.
                date == null -> Mode.NOT_SELECTED
                date == selectedDate && date.monthOfYear == startDate.monthOfYear -> Mode.SELECTED
                date.compareTo(allDates.first()) < 0 || date.compareTo(allDates.last()) > 0 -> Mode.DISABLED
                date.monthOfYear != startDate.monthOfYear -> Mode.NOT_SELECTED_OUT_OF_RANGE
                isToday(date) -> Mode.NOT_SELECTED_CURRENT_DATE
                else -> Mode.NOT_SELECTED
            }
            dayView.setSelectedState(state, isEnabled(date, enableDates), animate)
        }
    }
}
