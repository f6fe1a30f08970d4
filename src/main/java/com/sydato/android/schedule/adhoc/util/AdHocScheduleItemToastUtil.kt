package com.sydato.android.schedule.adhoc.util

import android.content.Context
import android.widget.Toast
import com.sydato.android.R
import com.sydato.persistence.AdHocScheduleItem

/**
 * Tells the organizer of an ad hoc meeting what saving it does for the guests: newly added guests
 * are invited, and guests already invited hear about changes. Items without guests get no toast.
 */
object AdHocScheduleItemToastUtil {

    fun postToast(context: Context, original: AdHocScheduleItem?, updated: AdHocScheduleItem, guests: LongArray) {
        if (guests.isEmpty()) return
        val message = when {
            AdHocScheduleItemCompareUtil.isCreatingNewScheduleItem(original) -> R.string.adhoc_toast_invitations_sent
            !AdHocScheduleItemCompareUtil.storedGuestIds(original).containsAll(guests.toSet()) -> R.string.adhoc_toast_invitations_sent
            AdHocScheduleItemCompareUtil.haveAdHocScheduleItemsChanged(original!!, updated, guests) -> R.string.adhoc_toast_guests_notified
            else -> return
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
