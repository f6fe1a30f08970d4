package com.sydato.android.schedule.event

import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.eventbus.Event

/**
 * Posted when the week picker settles on a new page; [newRange] holds the days that page shows.
 */
class WeekPickerSwipedEvent(dateRange: LocalDateRange) : Event() {
    val newRange: LocalDateRange = dateRange
}
