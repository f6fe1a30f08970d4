package com.sydato.android.schedule.adhoc.util

import com.sydato.persistence.AdHocScheduleItem
import org.greenrobot.greendao.DaoException

/**
 * Compares an ad hoc schedule item as stored with the one the edit form builds.
 */
object AdHocScheduleItemCompareUtil {

    /**
     * A baseline that came neither from the server (builder id) nor from an earlier local save
     * (client id) was built fresh by the form, so saving it creates a new item.
     */
    fun isCreatingNewScheduleItem(baseline: AdHocScheduleItem?): Boolean {
        return baseline == null || (baseline.clientId == null && baseline.builderId == null)
    }

    /**
     * True when any field the form edits, or the set of guests, differs between [original] and
     * [updated].
     */
    fun haveAdHocScheduleItemsChanged(original: AdHocScheduleItem, updated: AdHocScheduleItem, guests: LongArray): Boolean {
        return original.title.orEmpty() != updated.title.orEmpty() ||
                original.description.orEmpty() != updated.description.orEmpty() ||
                (original.allDay ?: false) != (updated.allDay ?: false) ||
                original.startTime != updated.startTime ||
                original.endTime != updated.endTime ||
                original.reminderMinutesBefore != updated.reminderMinutesBefore ||
                original.externalLink.orEmpty() != updated.externalLink.orEmpty() ||
                hasLocationChanged(original, updated) ||
                storedGuestIds(original) != guests.toSet()
    }

    /**
     * The guest ids stored for [item]; a baseline built by the form has none.
     */
    fun storedGuestIds(item: AdHocScheduleItem?): Set<Long> {
        if (item == null || isCreatingNewScheduleItem(item)) return emptySet()
        return try {
            item.resetGuestList()
            item.guestList.mapNotNull { it.guestId }.toSet()
        } catch (e: DaoException) {
            // A detached item has no stored guests to read.
            emptySet()
        }
    }

    private fun hasLocationChanged(original: AdHocScheduleItem, updated: AdHocScheduleItem): Boolean {
        return original.locationName.orEmpty() != updated.locationName.orEmpty() ||
                (original.locationLat ?: 0.0) != (updated.locationLat ?: 0.0) ||
                (original.locationLon ?: 0.0) != (updated.locationLon ?: 0.0) ||
                original.locationStreet.orEmpty() != updated.locationStreet.orEmpty() ||
                original.locationCity.orEmpty() != updated.locationCity.orEmpty() ||
                original.locationZipcode.orEmpty() != updated.locationZipcode.orEmpty() ||
                original.locationState.orEmpty() != updated.locationState.orEmpty() ||
                original.locationCountry.orEmpty() != updated.locationCountry.orEmpty()
    }
}
