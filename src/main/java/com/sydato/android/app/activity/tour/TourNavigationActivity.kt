/*
 * Hosts the tour navigation screen. start records the tour as started and opens this activity with
 * a slide-up animation; finish slides it back down. Back presses don't leave directly but show a
 * confirmation dialog whose exit button calls finish. The dialog is dismissed in onDestroy.
 */
package com.sydato.android.app.activity.tour

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.Persistence

class TourNavigationActivity : GuideActivity() {
    private var dialog: AlertDialog? = null
    /**
     * Both listener arguments are ignored, so pressing the positive button always ends the
     * activity.
     */
    private val positiveClickListener = DialogInterface.OnClickListener { _, _ -> finish() }

    override fun finish() {
        super.finish()
        // This runs after super.finish so that the slide-out replaces the default closing
        // transition.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom)
    }

    private fun dismissDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    private fun showDialog() {
        // The dialog is built once and reused on later back presses. The negative button has no
        // listener, so it only closes the dialog.
        if (dialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.EXIT_TOUR_CONFIRMATION))
            builder.setPositiveButton(getString(R.string.EXIT), positiveClickListener)
            builder.setNegativeButton(getString(R.string.CANCEL), null)
            dialog = builder.create()
        }
        dialog!!.show()
    }

    override fun onBackPressed() {
        showDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies the restore bundle into the intent under EXTRA_SAVED_INSTANCE_STATE so code that
        // sees only the intent can read it. On a fresh start this value is null.
        intent.putExtra(EXTRA_SAVED_INSTANCE_STATE, savedInstanceState)
        setContentView(R.layout.view_tour_navigation)
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps a visible dialog from staying attached to the
        // destroyed window.
        dismissDialog()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SAVED_INSTANCE_STATE = "savedInstanceState"

        @JvmStatic
        fun start(activity: Activity?, guideId: Long, tourId: Long, trackId: Long, productIdentifier: String?) {
            val intent = Intent(activity, TourNavigationActivity::class.java)
            // guideId is narrowed to Int, so values outside the Int range wrap around.
            GuideParams(guideId.toInt()).setAsExtras(intent)
            intent.putExtra("id", tourId)
            intent.putExtra("trackId", trackId)
            // activity is asserted non-null here even though the Intent above accepted null.
            val options = ActivityOptionsCompat.makeCustomAnimation(activity!!, R.anim.slide_in_from_bottom, R.anim.hold)
            // The tour is marked started in preferences before the activity launches.
            Persistence.TOUR_PREFERENCES.get().setTourStarted(productIdentifier, tourId)
            ContextCompat.startActivity(activity, intent, options.toBundle())
        }
    }
}
