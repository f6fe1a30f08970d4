/*
 * An activity with no UI that finishes at once with RESULT_OK. skipToStop stores the new position
 * and then launches it for result. The caller sees a completed skip as an activity result with
 * REQUEST_CODE_TOUR_MAP_SKIP.
 */
package com.sydato.android.app.activity.tour

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sydato.persistence.Persistence
import com.sydato.persistence.TourPreferences
import com.sydato.persistence.guide.GuideTourStop

class TourSkipToStopActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        const val REQUEST_CODE_TOUR_MAP_SKIP = 10

        fun skipToStop(activity: Activity, productIdentifier: String, tourStop: GuideTourStop) {
            val tourPreferences = Persistence.TOUR_PREFERENCES.get() as TourPreferences
            // The target position comes from the confirmation dialog's calculation, so the row and
            // the stored value agree.
            val newRank = TourSkipConfirmationDialog.calculateSkipPosition(tourStop)
            tourPreferences.setCurrentStopPosition(productIdentifier, tourStop.tourId.toLong(), newRank)
            // The position is saved before launching, so the caller can already read the new value
            // when the result arrives.
            activity.startActivityForResult(Intent(activity, TourSkipToStopActivity::class.java),
                    REQUEST_CODE_TOUR_MAP_SKIP)
        }
    }
}
