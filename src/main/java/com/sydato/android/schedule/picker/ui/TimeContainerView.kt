package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import org.joda.time.LocalDate

/**
 * Holds the week or month pager of the schedule picker. It takes the guide's schedule days and
 * passes them to its pager, and lays itself out again when the pager shows a page of another
 * height.
 */
abstract class TimeContainerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), TimeViewPager.Listener {

    /**
     * [enabledDates] are the days with sessions, [allDates] the guide's schedule days in ascending
     * order. Nothing is shown for an empty schedule.
     */
    fun setDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        if (allDates.isEmpty()) return
        applyDates(enabledDates, allDates)
    }

    protected abstract fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>)

    abstract fun setSelectedDate(date: LocalDate, animate: Boolean)

    /** The first page starts at the first schedule day. */
    protected fun getFirstDate(allDates: List<LocalDate>): LocalDate = allDates.first()

    override fun onPageShown(page: TimePageView?) {
        requestLayout()
    }
}
