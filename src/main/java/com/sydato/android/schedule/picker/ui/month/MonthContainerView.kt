/*
 * Hosts a MonthViewPager inflated into this container and forwards date lists and selection
 * changes to it. After inflation from XML it makes itself the pager's listener.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.sydato.android.databinding.ViewMonthContainerBinding
import com.sydato.android.schedule.picker.ui.TimeContainerView
import org.joda.time.LocalDate

/**
 * Container hosting the month pager
 */
class MonthContainerView(context: Context, attrs: AttributeSet) : TimeContainerView(context, attrs) {

    val monthPagerView: MonthViewPager
        get() = binding.monthPagerView

    private val binding = ViewMonthContainerBinding.inflate(LayoutInflater.from(context), this)

    override fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        binding.monthPagerView.setDates(getFirstDate(allDates), enabledDates, allDates)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The listener is set only in onFinishInflate, so it is connected only when this container
        // is inflated from XML.
        binding.monthPagerView.setListener(this)
    }

    override fun setSelectedDate(date: LocalDate, animate: Boolean) {
        binding.monthPagerView.setSelectedDate(date, animate)
    }

}
