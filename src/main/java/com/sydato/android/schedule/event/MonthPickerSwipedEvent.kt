package com.sydato.android.schedule.event

import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.eventbus.Event

/**
 * Posted when the month picker settles on a new page; [newRange] holds the days of that month.
 */
class MonthPickerSwipedEvent(dateRange: LocalDateRange) : Event() {
    val newRange: LocalDateRange = dateRange
}
