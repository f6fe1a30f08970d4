/*
 * Shows a tour as a non-swipeable pager of navigation pages: two pages for each stop from just
 * after the saved current stop (second argument 0 and 1), then one final page for the tour itself
 * (2). Paging only moves forward, when a page click, a geofence event or a finished audio fade
 * calls navigateToNextStop. An observer registered in init ties the view to the host activity:
 * post-create binds the audio service, saving instance state posts the page list as a sticky
 * EventBus event, and destroy while finishing clears that event and unbinds. onFinishInflate takes
 * back that sticky state, or builds the pages fresh. Reaching the last page records the tour-ended
 * metric and resets the stored stop position.
 */
package com.sydato.android.app.activity.tour

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.sydato.android.R
import com.sydato.android.app.activity.tour.audio.AudioPlayerService
import com.sydato.android.view.DisableableViewPager
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.Persistence
import com.sydato.persistence.TourPersistence
import com.sydato.persistence.TourPreferences
import com.sydato.persistence.guide.GuideTour
import com.sydato.persistence.guideset.GuideSet

import dagger.hilt.android.internal.managers.FragmentComponentManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * View responsible paging through the series of tour enroute and stop pages.
 */
class TourNavigationView(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {

    /**
     * Set only in the non-edit-mode branch of init; it is read inside IO coroutines to fetch the
     * location for the metrics.
     */
    internal lateinit var myLocationHelper: GoogleMyLocationManager

    /**
     * Kept so saveNavState can hand the exact page list to the view that is built after the
     * activity is recreated.
     */
    private var pages: List<NavigationPage<*>>? = null

    private var pagerAdapter: NavigationPagerAdapter? = null

    /**
     * Registered in init and unregistered in onDetachedFromWindow, so activity callbacks reach
     * this view only while it is attached.
     */
    private val activityObserver = object : ActivityDelegate.Observer() {

        override fun onPostCreate(savedInstanceState: Bundle?) {
            super.onPostCreate(savedInstanceState)
            // A null bundle means a fresh start rather than a recreation, so the started metric is
            // queued once per tour.
            if (savedInstanceState == null) {
                metrics.enqueueTourStarted()
            }
            bindToService()
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onStop() {
            super.onStop()
        }

        override fun onDestroy() {
            if (isLastPage()) {
                // reset the users position when they get to the last page

                resetCurrentStop()
            }
            // State is cleared and the service unbound only when the activity is really finishing,
            // so a recreation keeps both.
            if (activity!!.isFinishing) {
                clearNavState()
                unbindFromService()
            }
            super.onDestroy()
        }

        override fun onSaveInstanceState(savedInstanceState: Bundle) {
            super.onSaveInstanceState(savedInstanceState)
            // The sticky event posted here is removed and reused by setNavAdapter when the new
            // view inflates.
            saveNavState()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // REQUEST_CODE_TOUR_MAP_SKIP with RESULT_OK is the only result that triggers skipToStop.
            if (requestCode == TourSkipToStopActivity.REQUEST_CODE_TOUR_MAP_SKIP && resultCode == Activity.RESULT_OK) {
                skipToStop()
            }
            return super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private var activity: ObservableActivity? = null

    /**
     * The ids come from the intent extras in extractExtras and stay 0 when absent; a tourId of 0
     * makes getTour fall back to the first tour.
     */
    internal var guideId = 0L
    internal var productIdentifier: String? = null
    private var tourId = 0L
    private var trackId = 0L

    private var viewPager: DisableableViewPager? = null

    private var tourPersistence: TourPersistence? = null
    internal var tourPreferences: TourPreferences? = null
    private var audioPlayerService: AudioPlayerService? = null
    private var isBound = false
    /**
     * Set by skipToStop and passed to the adapter; it is also saved in the sticky state so it
     * survives recreation.
     */
    private var skipShowingPathForFirstStop = false

    internal val metrics = TourMetrics()

    /**
     * While audio is playing, the page advance waits for the fade to end, through fadeCallback;
     * otherwise it happens at once.
     */
    private val navPageChangeListener: NavigationPageClickListener = NavigationPageClickListener {
        val audioService = audioPlayerService
        if (audioService != null && audioService.isPlaying) {
            // Fade audio, advance tour when finished
            audioService.fadeOut(1000, fadeCallback)
        } else {
            navigateToNextStop()
        }
    }

    /**
     * Geofence events follow the same rule as page clicks: fade playing audio first, then advance.
     */
    private val geofenceEventListener: GeofenceEventListener = GeofenceEventListener {
        val audioService = audioPlayerService
        if (audioService != null && audioService.isPlaying) {
            // Fade audio, advance tour when finished
            audioService.fadeOut(1000, fadeCallback)
        } else {
            navigateToNextStop()
        }
    }

    /**
     * Invoked when a fade started by either listener ends, which is what advances the pager in the
     * audio case.
     */
    private val fadeCallback = AudioPlayerService.AudioFadeCallback {
        navigateToNextStop()
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int) {
        }

        // Also called by hand from onFinishInflate, so the first visible page gets the same setup
        // as later ones.
        override fun onPageSelected(position: Int) {
            val view = getPageView(position)
            if (view != null) {
                // Update audio service on pages that support it
                setAudioPlayerService(view)
                view.onPageSelected()
            }
            if (isLastPage()) {
                // track the tour ended metric, and pass it our location
                activity!!.lifecycleScope.launch(Dispatchers.IO) {
                    val location = myLocationHelper.getMyLocation()
                    tourPreferences!!.saveLocation(location)
                    metrics.trackTourEnded(guideId, productIdentifier, getTour(), location)
                }
                // reset the users position when they get to the last page
                resetCurrentStop()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private val audioConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName?,
                                        iBinder: IBinder) {
            // The cast holds only for a local bind that returns the service's LocalBinder. The
            // current page is then given the service, because it may have been selected before the
            // connection arrived.
            audioPlayerService = (iBinder as AudioPlayerService.LocalBinder).getService()
            setAudioPlayerService(getPageView(viewPager!!.currentItem))
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            audioPlayerService?.stop()
            audioPlayerService = null
        }
    }

    init {
        if (isInEditMode) {
            activity = null
            tourPersistence = null
            tourPreferences = null
        } else {
            // The context is unwrapped to its activity, which must be an ObservableActivity or the
            // cast throws.
            activity = FragmentComponentManager.findActivity(context) as ObservableActivity
            activity!!.activityObservable.register(activityObserver)
            // Must run before the persistence lookups, because guideId keys TOUR_PERSISTENCE and
            // the ids feed setCurrentMediaTrack.
            extractExtras()
            tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId) as TourPersistence
            tourPreferences = (Persistence.TOUR_PREFERENCES.get() as TourPreferences).also {
                it.setCurrentMediaTrack(productIdentifier, tourId, trackId)
            }
            myLocationHelper = GoogleMyLocationManager(getContext())
            activity!!.lifecycleScope.launch(Dispatchers.IO) {
                val location = myLocationHelper.getMyLocation()
                tourPreferences!!.saveLocation(location)
                metrics.trackTourStarted(guideId, productIdentifier, getTour(), location)
            }
        }
    }

    private fun bindToService() {
        val intent = Intent(context, AudioPlayerService::class.java)
        activity!!.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE)
        // Recorded so unbindFromService unbinds at most once.
        isBound = true
    }

    private fun clearNavState() {
        // Dropping the sticky state on finish keeps a later tour from restoring these pages.
        EventBus.getDefault().removeStickyEvent(NavStateMarshaller::class.java)
    }

    private fun extractExtras() {
        if (activity!!.getIntent() == null) return
        // With no intent or no extras, every id stays 0 and productIdentifier stays null.
        val extras = activity!!.getIntent().getExtras() ?: return
        try {
            val paramsBundle = GuideParams(extras)
            val guide = paramsBundle.guide
            guideId = guide?.guideId?.toLong() ?: 0L
            // Without a guide, guideId is 0 and productIdentifier is an empty string rather than
            // null.
            productIdentifier = if (guide != null) guide.productIdentifier else ""
            tourId = extras.getLong("id", 0L)
            trackId = extras.getLong("trackId", 0L)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

    }

    private fun getPageView(position: Int): NavigationPageView? {
        try {
            // Page views are tagged with their position; a page not made yet or a view of another
            // type yields null.
            val view = viewPager!!.findViewWithTag<View>(position)
            return view as? NavigationPageView
        } catch (e: ClassCastException) {
            // ignore
            return null
        }

    }

    internal fun getTour(): GuideTour? {
        // Example: with tourId 0 and tours [A(id 7), B], tourId becomes 7 and A is returned; later
        // calls load tour 7 by id.
        if (tourId > 0) {
            return tourPersistence!!.getGuideTour(tourId)
        } else {
            val tours = tourPersistence!!.getGuideTours()
            if (tours.isNotEmpty()) {
                tourId = tours[0].id
            }
            return if (tours.isNotEmpty()) tours[0] else null
        }
    }

    private fun isLastPage(): Boolean {
        // With three stops and paging from stop 0, the adapter holds 7 pages, so index 6, the tour
        // page, is last.
        return viewPager!!.currentItem == pagerAdapter!!.count - 1
    }

    private fun navigateToNextStop() {
        val currentItem = viewPager!!.currentItem
        // On the last page there is nothing further, so advancing ends the activity.
        if (isLastPage()) {
            activity!!.finish()
        } else {
            val pageView = getPageView(currentItem)
            if (pageView != null) {
                // The current page is told it is being left before the pager moves on.
                pageView.onNextPage()
            }
            viewPager!!.nextPage()
        }
    }

    private fun resetCurrentStop() {
        val guide = (GuideSet.get() as GuideSet).getDownloadedWithId(guideId.toInt())
        val tour = getTour()
        if (tour != null && guide != null) {
            val preferences = Persistence.TOUR_PREFERENCES.get() as TourPreferences
            // A position of -1 makes setAdapterContent page from the first stop next time, marked
            // as enroute.
            preferences.setCurrentStopPosition(guide.productIdentifier, tour.id.toLong(), -1f)
            preferences.setEnrouteToStop(guide.productIdentifier, tour.id.toLong(), true)
        }
    }

    private fun restoreNavState(): NavStateMarshaller? {
        try {
            // Removing the sticky event returns it and consumes it, so a saved state is restored
            // only once.
            return EventBus.getDefault()
                .removeStickyEvent(NavStateMarshaller::class.java) as NavStateMarshaller?
        } catch (e: ClassCastException) {
            e.printStackTrace()
            return null
        }

    }

    private fun saveNavState() {
        EventBus.getDefault().postSticky(
            NavStateMarshaller(pages, skipShowingPathForFirstStop))
    }

    /**
     * Pull the information we need to determine the enroute/stop paging sequence.
     */
    private fun setAdapterContent() {
        val tour = getTour()
        if (tour != null) {
            val stops = tourPersistence!!.getTourStops(tour.id.toLong())
            val builder = ArrayList<NavigationPage<*>>()
            pages = builder
            // Example: with 5 stops and a stored position of 2, start is 3, giving 4 stop pages
            // plus the tour page. A stored position of 4 (the last stop) or -1 starts again at 0.
            val current = Math.round(
                tourPreferences!!.getCurrentStopPosition(productIdentifier, tour.id.toLong()))
            // Determine where the paging should begin; start at next stop from current stop
            var start = 0
            if (current >= 0 && current < stops.size - 1) {
                start = current + 1
            }

            for (i in start until stops.size) {
                val stop = stops[i]
                builder.add(NavigationPage(stop, 0))
                builder.add(NavigationPage(stop, 1))
            }

            // Add the final entry for the tour itself
            builder.add(NavigationPage(tour, 2))
            // Needs pagerAdapter, so this runs only after onFinishInflate; with no tour, the
            // adapter and pages stay as they were.
            pagerAdapter!!.setPages(builder)
        }
    }

    private fun setAudioPlayerService(pageView: NavigationPageView?) {
        // Only these two page types take the audio service; other types and null are ignored.
        if (pageView is TourStopView) {
            pageView.setAudioService(audioPlayerService)
        } else if (pageView is TourEnrouteView) {
            pageView.setAudioService(audioPlayerService)
        }
    }

    private fun setNavAdapter() {
        val state = restoreNavState()
        // Restored pages take precedence over rebuilding, so a recreated activity shows the same
        // sequence.
        if (state != null && state.savePages != null) {
            pages = state.savePages
            skipShowingPathForFirstStop = state.skipShowingPathForFirstStop
            pagerAdapter!!.setSkipShowingPathForFirstStop(state.skipShowingPathForFirstStop)
            pagerAdapter!!.setPages(pages)
        } else {
            setAdapterContent()
        }
    }

    private fun skipToStop() {
        val i = viewPager!!.currentItem
        val pageView = getPageView(i)
        if (pageView != null) {
            pageView.onSkipToStop()
        }

        // Marks the stop as enroute, then rebuilds the pages from the stored stop position and
        // sets the adapter again so the pager redraws from the new list.
        tourPreferences!!.setEnrouteToStop(productIdentifier, tourId, true)
        skipShowingPathForFirstStop = true
        pagerAdapter!!.setSkipShowingPathForFirstStop(true)
        setAdapterContent()
        viewPager!!.setAdapter(pagerAdapter)
    }

    private fun unbindFromService() {
        if (isBound) {
            activity!!.unbindService(audioConnection)
            isBound = false
        }
    }

    override fun onDetachedFromWindow() {
        // After detach the observer stops receiving activity callbacks.
        activity!!.activityObservable.unregister(activityObserver)
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        viewPager = findViewById<View>(R.id.viewPager) as DisableableViewPager
        // Swiping is off, so pages change only through navigateToNextStop.
        viewPager!!.setScrollEnabled(false)
        viewPager!!.addOnPageChangeListener(pageChangeListener)

        pagerAdapter = NavigationPagerAdapter(context, navPageChangeListener, geofenceEventListener)
        viewPager!!.setAdapter(pagerAdapter)
        // Must follow setAdapter, because both ways of filling the pages write into pagerAdapter.
        setNavAdapter()
        // Posted so the page views exist and can be found by tag when the first page is set up.
        viewPager!!.post { pageChangeListener.onPageSelected(viewPager!!.currentItem) }
    }

    /**
     * Payload of the sticky EventBus event; it carries the page list and skip flag across activity
     * recreation, and the event is keyed by this class.
     */
    private inner class NavStateMarshaller(val savePages: List<NavigationPage<*>>?,
                                           val skipShowingPathForFirstStop: Boolean)
}
