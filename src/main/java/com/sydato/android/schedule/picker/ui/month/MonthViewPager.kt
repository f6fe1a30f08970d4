/*
 * Gives the month picker its adapter; TimeViewPager calls createAdapter from setDates each time
 * the dates change, and all paging and selection run on that adapter.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.schedule.picker.adapter.MonthPagerAdapter
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import com.sydato.android.schedule.picker.ui.TimeViewPager
import org.joda.time.LocalDate

/** The month picker's pager: one page per month, each tagged with its position. */
class MonthViewPager(context: Context, attrs: AttributeSet?) : TimeViewPager(context, attrs) {

    /**
     * A new adapter is built on every call, so the selected day is carried over by setDates, not
     * here.
     */
    override fun createAdapter(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>): TimePagerAdapter =
            MonthPagerAdapter(context, firstDate, enabledDates, allDates)
}
