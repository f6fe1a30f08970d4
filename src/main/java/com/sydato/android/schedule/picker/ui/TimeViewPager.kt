package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import org.joda.time.LocalDate

/**
 * The pager of the week or month picker. It wraps its height around its tallest page, keeps the
 * selected day on every page, and tells its [Listener] when a new page is shown.
 */
abstract class TimeViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    interface Listener {
        fun onPageShown(page: TimePageView?)
    }

    private var listener: Listener? = null

    /** Whether the code is moving the pager to a date's page, which is no swipe. */
    private var showingDate = false

    /** The selected day; null until dates or a selection are set. */
    val selectedDate: LocalDate?
        get() = timeAdapter?.selectedDate

    protected val timeAdapter: TimePagerAdapter?
        get() = adapter as? TimePagerAdapter

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (!showingDate) timeAdapter?.onPageSelected(position)
                listener?.onPageShown(timeAdapter?.getPage(position))
                requestLayout()
            }
        })
    }

    protected abstract fun createAdapter(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>): TimePagerAdapter

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Builds the pages from [firstDate] to the last of [allDates] and keeps the selected day,
     * which starts at [firstDate] when nothing was selected yet.
     */
    fun setDates(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        val previous = selectedDate
        val newAdapter = createAdapter(firstDate, enabledDates, allDates)
        val date = previous ?: firstDate
        newAdapter.setSelectedDate(date, false)
        adapter = newAdapter
        showPage(newAdapter.getPositionForDate(date), false)
        listener?.onPageShown(newAdapter.getPage(currentItem))
    }

    /** Selects [date] and shows its page. */
    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        val timeAdapter = timeAdapter ?: return
        timeAdapter.setSelectedDate(date, animate)
        val position = timeAdapter.getPositionForDate(date)
        if (position != currentItem) showPage(position, animate)
    }

    private fun showPage(position: Int, animate: Boolean) {
        showingDate = true
        setCurrentItem(position, animate)
        showingDate = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // ViewPager does not wrap its pages, so the tallest page decides the height. It adds
            // its pages while it measures, so a first measure makes those to be wrapped.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            var height = 0
            for (i in 0 until childCount) {
                val child: View = getChildAt(i)
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = maxOf(height, child.measuredHeight)
            }
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
