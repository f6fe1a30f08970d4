/*
 * Shows a yes/cancel alert naming the target stop, with at most one open at a time. It also offers
 * a static helper that gives the stop's skip position as a Float.
 */
package com.sydato.android.app.activity.tour

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.persistence.guide.GuideTourStop

/** Asks the user to confirm moving the tour on to a chosen stop. */
class TourSkipConfirmationDialog(private val activity: Activity) {

    private var dialog: AlertDialog? = null

    fun showDialog(tourStop: GuideTourStop, positiveListener: DialogInterface.OnClickListener) {
        // Closes any dialog left from an earlier call, so repeated requests don't stack.
        dialog?.dismiss()
        dialog = AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.TOUR_SKIP_TO_STOP_CONFIRMATION, tourStop.name))
                .setPositiveButton(activity.getString(R.string.YES), positiveListener)
                .setNegativeButton(activity.getString(R.string.CANCEL), null)
                .create()
        dialog!!.show()
    }

    companion object {
        /**
         * JvmStatic lets Java callers call it on the class itself rather than through Companion.
         */
        @JvmStatic
        fun calculateSkipPosition(tourStop: GuideTourStop): Float =
                tourStop.getReachedStopPosition(true).toFloat()
    }
}
