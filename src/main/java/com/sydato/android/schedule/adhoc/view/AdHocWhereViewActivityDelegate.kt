/*
 * Observes the hosting activity's results; the first one for its request code ends the observing
 * and puts any picked location in the view.
 */
package com.sydato.android.schedule.adhoc.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sydato.android.schedule.adhoc.activity.AdHocLocationSelectActivity
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity

/** Takes the location picked in AdHocLocationSelectActivity into the AdHocWhereView that launched it. */
class AdHocWhereViewActivityDelegate(private val context: Context, private val view: AdHocWhereView) : ActivityDelegate.Observer() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Other request codes return false and leave this observer registered.
        if (requestCode != REQUEST_CODE) return false
        (context as? ObservableActivity)?.activityObservable?.unregister(this)
        // A cancelled pick, or a result without a location, leaves the view unchanged.
        if (resultCode == Activity.RESULT_OK) {
            AdHocLocationSelectActivity.locationFromResult(data)?.let {
                view.selectedLocation = it
                view.update()
            }
        }
        return true
    }

    companion object {
        const val REQUEST_CODE = 1468
    }
}
