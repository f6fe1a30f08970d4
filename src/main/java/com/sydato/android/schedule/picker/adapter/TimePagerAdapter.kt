package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange
import org.joda.time.LocalDate

/**
 * Pages of the schedule picker, from the page holding [firstDate] to the one holding the last of
 * [allDates]. [enabledDates] are the days that have sessions. Subclasses decide what a page spans.
 */
abstract class TimePagerAdapter(
        protected val context: Context,
        protected val firstDate: LocalDate,
        protected val enabledDates: List<LocalDate>,
        protected val allDates: List<LocalDate>
) : PagerAdapter() {

    private val pageCount: Int by lazy { calculateCount() }
    private val livePages = HashMap<Int, TimePageView>()

    /** The day shown as selected on every page; null before anything is selected. */
    var selectedDate: LocalDate? = null
        private set

    protected abstract fun calculateCount(): Int

    protected abstract fun createBaseView(container: ViewGroup, position: Int): TimePageView

    /** The first day the page at [position] shows. */
    abstract fun getFirstDate(position: Int): LocalDate

    /** The days the page at [position] stands for. */
    abstract fun getDateRange(position: Int): LocalDateRange

    /** The page holding [date]. */
    abstract fun getPositionForDate(date: LocalDate): Int

    /** Called when the pager settles on the page at [position]. */
    open fun onPageSelected(position: Int) {}

    override fun getCount(): Int = pageCount

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = createBaseView(container, position)
        page.setDate(getFirstDate(position), enabledDates, allDates, selectedDate)
        container.addView(page)
        livePages[position] = page
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        livePages.remove(position)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /** The page at [position] if it is currently created, else null. */
    fun getPage(position: Int): TimePageView? = livePages[position]

    /** Selects [date] on the pages that exist now and on those created later. */
    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        selectedDate = date
        for (page in livePages.values) {
            page.setSelectedDate(date, animate)
        }
    }
}
