package com.sydato.android.schedule.event

import com.sydato.util.eventbus.Event
import org.joda.time.LocalDate

/**
 * Posted when a day is selected in the schedule picker or the schedule list; the picker's views
 * and day tabs move their selection to [day].
 */
class DaySelectedEvent(val day: LocalDate) : Event()
