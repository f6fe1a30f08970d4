/*
 * Gives the week picker its adapter; TimeViewPager calls createAdapter from setDates whenever the
 * dates change and does all paging on the result.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import com.sydato.android.schedule.picker.adapter.WeekPagerAdapter
import com.sydato.android.schedule.picker.ui.TimeViewPager
import org.joda.time.LocalDate

/** The week picker's pager: one page per week. */
class WeekViewPager(context: Context, attrs: AttributeSet?) : TimeViewPager(context, attrs) {

    /**
     * Each call builds a fresh adapter; setDates copies the previous selection onto it.
     */
    override fun createAdapter(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>): TimePagerAdapter =
            WeekPagerAdapter(context, firstDate, enabledDates, allDates)
}
