/*
 * Lets the user pick one of a guide's locations and returns it to the caller as an activity
 * result. onCreate hands the guide from the intent extras to the location view. While the screen
 * is resumed it listens on the default EventBus, and a GuideLocationSelectedEvent sets RESULT_OK
 * with the location packed into extras, then finishes. Callers open it with makeIntent and unpack
 * the answer with locationFromResult, which reads back the same keys that toResult writes.
 */
package com.sydato.android.schedule.adhoc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.sydato.android.R as AppResources
import com.sydato.android.schedule.adhoc.GuideLocationSelectedEvent
import com.sydato.android.schedule.adhoc.view.AdHocLocationSelectView
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guide.GuideLocation
import com.sydato.ui.util.ActionBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Lists the guide's locations for an ad hoc event; a tapped location is returned with RESULT_OK. */
class AdHocLocationSelectActivity : ObservableActivity() {

    private lateinit var locationSelectView: AdHocLocationSelectView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.layout.activity_adhoc_location_select)
        locationSelectView = findViewById(AppResources.id.locationSelectView)
        setSupportActionBar(locationSelectView.toolbar)
        ActionBarUtil.setBackButtonIcon(this, AppResources.drawable.ic_arrowback_24, AppResources.color.navbar_icon_primary)
        // When GuideParams yields no guide from the extras, init is skipped and the view is never
        // given a guide.
        GuideParams(intent.extras).guide?.let { locationSelectView.init(it) }
    }

    override fun onResume() {
        super.onResume()
        // The screen is registered only between onResume and onPause, so it takes a selection only
        // while it is in front. Pairing the two calls also avoids a double registration, which
        // EventBus rejects.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, where setResult and finish are called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GuideLocationSelectedEvent) {
        setResult(RESULT_OK, toResult(event.location))
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(AppResources.menu.admin_session_locations, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else if (item.itemId == AppResources.id.search) {
            locationSelectView.searchView.visibility = View.VISIBLE
            locationSelectView.searchView.focusEditText()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first closes an open search through the view; it leaves the screen only when search
        // is hidden.
        if (locationSelectView.searchView.visibility == View.VISIBLE) {
            locationSelectView.onBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val LOCATION_ID = "LOCATION_ID"
        private const val LOCATION_NAME = "LOCATION_NAME"
        private const val LOCATION_DESCRIPTION = "LOCATION_DESCRIPTION"
        private const val LOCATION_LATITUDE = "LOCATION_LATITUDE"
        private const val LOCATION_LONGITUDE = "LOCATION_LONGITUDE"

        fun makeIntent(context: Context, guideId: Long): Intent {
            val intent = Intent(context, AdHocLocationSelectActivity::class.java)
            GuideParams(guideId).setAsExtras(intent)
            return intent
        }

        /**
         * Id, latitude and longitude are written only when they are non-null. The name is always
         * written, even as null, so the presence of LOCATION_NAME marks an Intent made here.
         */
        private fun toResult(location: GuideLocation): Intent {
            val intent = Intent()
            location.id?.let { intent.putExtra(LOCATION_ID, it) }
            intent.putExtra(LOCATION_NAME, location.name)
            intent.putExtra(LOCATION_DESCRIPTION, location.description)
            location.latitude?.let { intent.putExtra(LOCATION_LATITUDE, it) }
            location.longitude?.let { intent.putExtra(LOCATION_LONGITUDE, it) }
            return intent
        }

        /** The location a result of this screen carries, or null when there is none. */
        fun locationFromResult(data: Intent?): GuideLocation? {
            if (data == null || !data.hasExtra(LOCATION_NAME)) return null
            val location = GuideLocation()
            // A missing extra leaves that field unset instead of taking the 0 default. Each getter
            // must read the type toResult wrote; for example, a latitude put as a Float is read
            // back with getFloatExtra.
            if (data.hasExtra(LOCATION_ID)) location.id = data.getLongExtra(LOCATION_ID, 0L)
            location.name = data.getStringExtra(LOCATION_NAME)
            location.description = data.getStringExtra(LOCATION_DESCRIPTION)
            if (data.hasExtra(LOCATION_LATITUDE)) location.latitude = data.getFloatExtra(LOCATION_LATITUDE, 0f)
            if (data.hasExtra(LOCATION_LONGITUDE)) location.longitude = data.getFloatExtra(LOCATION_LONGITUDE, 0f)
            return location
        }
    }
}
