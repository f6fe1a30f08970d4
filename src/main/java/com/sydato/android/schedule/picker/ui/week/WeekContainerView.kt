/*
 * Shows a week pager inside a time container: the selected date and the date lists given to the
 * container are passed on to the inflated pager, and the container registers itself as the pager's
 * listener once inflation finishes.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.sydato.android.databinding.ViewWeekContainerBinding
import com.sydato.android.schedule.picker.ui.TimeContainerView
import org.joda.time.LocalDate

class WeekContainerView : TimeContainerView {

    /**
     * Inflating with this view as parent attaches the layout as this view's children.
     */
    private val binding : ViewWeekContainerBinding = ViewWeekContainerBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setSelectedDate(date: LocalDate, animate: Boolean) {
        binding.weekPagerView.setSelectedDate(date, animate)
    }

    override fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        binding.weekPagerView.setDates(getFirstDate(allDates), enabledDates, allDates)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.weekPagerView.setListener(this)
    }
}
