package com.sydato.android.schedule.adhoc.util

import android.content.Context
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideEventDao
import com.sydato.persistence.guideset.guide.Guide
import org.joda.time.LocalDateTime

/**
 * Picks the default start of a new ad hoc session: the next full hour from now, or, while the
 * guide's event has not begun yet, the full hour at or after the start of its first session.
 */
class EventStartDateUtil {

    companion object {

        fun getSessionStartDateBasedOnEventStartDate(context: Context, guide: Guide?): LocalDateTime {
            val nextHour = roundUpToHour(LocalDateTime.now())
            if (guide == null) return nextHour
            val firstSessionStart = try {
                // Start time strings are ISO-8601 in the guide's zone, so they sort by time.
                Persistence.GUIDE_SESSION.get(guide.guideId).guideEventDao.queryBuilder()
                        .where(GuideEventDao.Properties.GuideZonedStartTimeString.isNotNull)
                        .orderAsc(GuideEventDao.Properties.GuideZonedStartTimeString)
                        .limit(1)
                        .list()
                        .firstOrNull()
                        ?.userZonedLocalStartTime
            } catch (e: RuntimeException) {
                // A guide without a readable database has no sessions to go by.
                null
            } ?: return nextHour
            val eventStart = roundUpToHour(firstSessionStart)
            return if (eventStart.isAfter(nextHour)) eventStart else nextHour
        }

        private fun roundUpToHour(time: LocalDateTime): LocalDateTime {
            val hour = time.withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0)
            return if (hour.isEqual(time)) hour else hour.plusHours(1)
        }
    }
}
