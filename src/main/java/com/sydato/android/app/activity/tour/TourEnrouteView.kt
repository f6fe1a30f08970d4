/*
 * Drives one page of a guided tour while the user travels to the next stop. The page shows the
 * stop's name, a map and audio, and moves on to the following stop. Init reads the guide and tour
 * ids from the activity intent, then loads preferences, the tour and the helper objects.
 * onFinishInflate binds the child views, and refresh(tourStop) pushes one stop into the map,
 * geofence and audio player. onPageSelected and setAsFirstStop connect geofencing and the position
 * sensor. Arrival comes from the geofence receiver, and moving on comes from the button or, for
 * remote tours, a timed fill. Both paths fetch a location on the IO dispatcher and then update
 * state and metrics on the main thread.
 */
package com.sydato.android.app.activity.tour

import android.content.Context
import android.content.Intent
import android.location.Location
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.sydato.android.R
import com.sydato.android.app.activity.tour.audio.AudioPlayerService
import com.sydato.android.app.activity.tour.audio.AudioUtil
import com.sydato.android.app.activity.tour.audio.DevicePositionDetector
import com.sydato.android.app.activity.tour.media.TourMediaFileManager
import com.sydato.android.util.PermissionsUtil
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.GuideBundleFactory
import com.sydato.persistence.Persistence
import com.sydato.persistence.TourPersistence
import com.sydato.persistence.TourPreferences
import com.sydato.persistence.guide.GuideTour
import com.sydato.persistence.guide.GuideTourStop
import com.sydato.persistence.guideset.GuideSet
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.component.WaitingProgressBar
import com.sydato.ui.util.AppThemeUtil

import dagger.hilt.android.internal.managers.FragmentComponentManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the navigation page hooks (onPageSelected, onNextPage, onSkipToStop) and
 * AnimationCompleteListener, so the map view can report when its zoom animation ends.
 */
class TourEnrouteView(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs), NavigationPageView, AnimationCompleteListener {

    /**
     * Fill length handed to waitingProgressBar.startWaiting for remote tours; when the fill
     * completes, the page advances without a tap.
     */
    private val CONTINUE_BUTTON_FILL_DURATION = 2500
    /**
     * Milliseconds, via postDelayed, between the end of the map zoom and the start of the fill, so
     * a remote stop starts its fill 500 ms after the zoom finishes.
     */
    private val POST_FILL_ANIMATION_DELAY = 500
    /**
     * Resolved in init through FragmentComponentManager.findActivity; the cast throws if the
     * hosting activity is not an ObservableActivity.
     */
    private val activity: ObservableActivity

    /**
     * Chooses where audio autoplay happens: on the first stop it waits for setAudioService,
     * because the player has no service yet; on other stops it happens in onPageSelected.
     */
    private var firstStop: Boolean = false
    private var guideId: Long = 0
    private var tourStop: GuideTourStop? = null
    private var trackId: Long = 0
    private var tourId: Long = 0
    private var productIdentifier: String? = null
    private var mapView: TourEnrouteMapView? = null
    private var circularMask: CircularMaskView? = null
    private var walkingManProgressIndicator: TourProgressIndicatorView? = null
    private var skipDestinationFabView: TourSkipDestinationFabView? = null
    private var audioPlayerView: TourAudioPlayerView? = null
    private var instructionLabel: TextView? = null
    private var progressPopup: TourProgressPopupView? = null
    private var stopName: TextView? = null
    private var imagePopup: StopImagePopupView? = null
    private var reachedStopButton: ComponentButton? = null
    private var geofenceEventListener: GeofenceEventListener? = null
    private var waitingProgressBar: WaitingProgressBar? = null
    /**
     * Runs when a remote tour's fill completes and starts the same location-fetch-then-advance
     * path as the reached-stop button.
     */
    private val onButtonFillComplete = object : WaitingProgressBar.Listener {
        override fun onWaitingComplete() {
            activity.lifecycleScope.launch {
                moveToNextStop()
            }
        }
    }
    /**
     * Forwards host activity lifecycle calls to the map view and the position detector. It is
     * registered in init and unregistered in onDetachedFromWindow, so it only acts while this page
     * is attached.
     */
    private val activityObserver = object : ActivityDelegate.Observer() {

        override fun onDestroy() {
            super.onDestroy()
            mapView!!.onDestroy()
        }

        override fun onLowMemory() {
            super.onLowMemory()
            mapView!!.onLowMemory()
        }

        override fun onPause() {
            super.onPause()
            // Stops sensor callbacks while paused; onResume registers them again, but only when
            // the player has audio.
            devicePositionDetector!!.unregisterListener()
            mapView!!.onPause()
        }

        override fun onPostCreate(savedInstanceState: Bundle) {
            super.onPostCreate(savedInstanceState)
            mapView!!.onCreate(savedInstanceState)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // A granted location permission, as requested in setAsFirstStop, registers the stop
            // geofence once the user answers.
            if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                // Only LOCATION_REQUEST_CODE registers the geofence; other granted requests are
                // ignored here.
                if (requestCode == PermissionsUtil.LOCATION_REQUEST_CODE) {
                    geofenceHelper!!.registerGeofence()
                }
            }
        }

        override fun onResume() {
            super.onResume()
            mapView!!.onResume()
            if (audioPlayerView!!.isAudioAvailable()) {
                devicePositionDetector!!.registerListener()
            }
            // Once arrival has been recorded, every resume runs the arrival path again with a
            // fresh location, so the save, metric and listener call repeat.
            if (arrivedAtStop) {
                arriveAtStop()
            }
        }

        override fun onSaveInstanceState(savedInstanceState: Bundle) {
            super.onSaveInstanceState(savedInstanceState)
            mapView!!.onSaveInstanceState(savedInstanceState)
        }
    }
    /**
     * The popup is built on the first tap and refreshed once then; later stop changes reach it
     * through onPageSelected, which only refreshes an existing popup.
     */
    private val progressButtonClickListener = View.OnClickListener {
        if (progressPopup == null) {
            progressPopup = TourProgressPopupView(walkingManProgressIndicator, activity, productIdentifier, guideId, isRemote)
            progressPopup!!.refresh(tourStop)
        }
        if (!progressPopup!!.isShowing()) {
            progressPopup!!.show()
        }
    }
    private val reachedStopClickListener = View.OnClickListener {
        moveToNextStop()
    }
    /**
     * The event reaches the label first, and the result only decides consumption. Pressing a label
     * shows the stop image and lifting the finger hides it, so the image is visible only while
     * held.
     */
    private val labelTouchListener = View.OnTouchListener { v, event ->
        v.onTouchEvent(event)

        if (imagePopup != null && imagePopup!!.isShowing && event.action == MotionEvent.ACTION_UP) {
            dismissImagePopup()
            true
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            showImagePopup()
            true
        } else {
            false
        }
    }

    /**
     * Routes audio to the voice-call stream only when the phone is both face down and pocketed;
     * any other combination uses the music stream. A connected headset leaves the stream
     * unchanged.
     */
    private val devicePositionListener = DevicePositionDetector.Listener { facedDown, pocketed ->
        if (audioPlayerView!!.isHeadsetOn()) {
            // ignore position change if headset in use
            return@Listener
        }
        if (facedDown && pocketed) {
            audioPlayerView!!.setStreamType(AudioManager.STREAM_VOICE_CALL)
        } else {
            audioPlayerView!!.setStreamType(AudioManager.STREAM_MUSIC)
        }
    }

    private var tourPreferences: TourPreferences?
    private val tourPersistence: TourPersistence
    private val tour: GuideTour?
    private var geofenceHelper: GoogleGeofenceManager? = null
    private var geofenceReceiver: TourStopGeofenceReceiver? = null
    private val metrics: TourMetrics

    private var pageClickListener: NavigationPageClickListener? = null
    private var devicePositionDetector: DevicePositionDetector? = null
    private var arrivedAtStop: Boolean = false
    /**
     * Fixed in init from the stored tour type "REMOTE". A remote tour hides the progress indicator
     * and skip button, labels the button CONTINUE and advances by the timed fill.
     */
    private val isRemote: Boolean
    private var locationManager: GoogleMyLocationManager?

    init {
        // Order matters here: the activity is needed to read the intent, and the intent extras
        // supply the guideId and tourId used to load persistence and the tour.
        activity = FragmentComponentManager.findActivity(context) as ObservableActivity

        extractIntentExtras()

        activity.activityObservable.register(activityObserver)

        tourPreferences = Persistence.TOUR_PREFERENCES.get()
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId) as TourPersistence
        this.tour = tourPersistence.getGuideTour(tourId)
        // The geofence helper and receiver exist only when GPS is in use at construction; every
        // later use is guarded by usingGps, whose answer depends on the tour loaded here.
        if (usingGps()) {
            geofenceHelper = GoogleGeofenceManager(getContext())
            geofenceReceiver = TourStopGeofenceReceiver()
        }
        metrics = TourMetrics()
        devicePositionDetector = DevicePositionDetector(getContext())
        devicePositionDetector!!.setDevicePositionListener(devicePositionListener)
        isRemote = tourPreferences!!.isTourType(productIdentifier, tourId, "REMOTE")
        locationManager = GoogleMyLocationManager(getContext())
    }

    /**
     * Fetches the current location off the main thread, then hands it to the suspend overload,
     * which switches back to Main. Without GPS nothing happens.
     */
    private fun arriveAtStop() {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            if (!usingGps()) {
                return@launch
            }
            val location = locationManager!!.getMyLocation()
            arriveAtStop(location)
        }
    }

    private fun autoPlayAudio() {
        val shouldAutoplay = audioPlayerView!!.shouldAutoplay()
        metrics.setAutoPlayAudio(shouldAutoplay)
        if (shouldAutoplay) {
            audioPlayerView!!.play()
        }
    }

    /**
     * Shared teardown for leaving the page by next or skip; it releases location services, the
     * receiver, the map, the mask, the sensor and the audio player.
     */
    private fun cleanUp() {
        if (usingGps()) {
            disconnectLocationServices()
            GeofenceReceiver.unregisterGeofenceReceiver(activity, geofenceReceiver)
        }
        mapView!!.cleanup()
        circularMask!!.cleanup()
        devicePositionDetector!!.unregisterListener()
        audioPlayerView!!.cleanup()
    }

    /**
     * Removes the registered geofence before disconnecting the helper; the helper is null whenever
     * GPS was off at construction.
     */
    private fun disconnectLocationServices() {
        if (geofenceHelper != null) {
            if (usingGps()) {
                geofenceHelper!!.unregisterGeofence()
                geofenceHelper!!.disconnect()
            }
        }
    }

    private fun dismissImagePopup() {
        imagePopup?.dismiss()
    }

    /**
     * Without extras the fields keep their defaults: ids of 0 and a null productIdentifier. A
     * missing guide yields an empty identifier and guideId 0. A RuntimeException while parsing is
     * printed, and any field not yet assigned keeps its default.
     */
    private fun extractIntentExtras() {
        if (activity.getIntent() == null) return

        val extras = activity.getIntent().getExtras()

        if (extras != null) {
            try {
                val guideParams = GuideParams(extras)
                val guide = guideParams.guide
                productIdentifier = if (guide != null) guideParams.guide!!.productIdentifier else ""
                guideId = if (guide != null) guide.guideId.toLong() else 0
                trackId = extras.getLong("trackId")
                tourId = extras.getLong("id")
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Read from the intent each time it is used; onFinishInflate passes it to mapView.onCreate.
     */
    private val savedInstanceState: Bundle?
        get() {
            val intent = activity.getIntent() ?: return null
            return intent.getBundleExtra("savedInstanceState")
        }

    /**
     * Returns the file name of the stop's first stored image, or an empty string when the stop has
     * none.
     */
    private fun getStopImage(tourStopId: Long): String {
        val tourStopImages = tourPersistence.getTourStopImages(tourStopId)
        var image = ""
        if (!tourStopImages.isEmpty()) {
            val guideTourStopImage = tourStopImages[0]
            image = guideTourStopImage.getImage()
        }
        return image
    }

    private fun hasStopImage(tourStopId: Long): Boolean {
        val tourStopImages = tourPersistence.getTourStopImages(tourStopId)
        return tourStopImages.size > 0
    }

    /**
     * Reads and saves the device location on the IO dispatcher when GPS is in use, otherwise
     * passes null. The suspend overload saves a non-null location again on Main.
     */
    internal fun moveToNextStop() {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val location = when (!usingGps()) {
                true -> null
                else -> {
                    val myLocation = locationManager!!.getMyLocation()
                    tourPreferences!!.saveLocation(myLocation)
                    myLocation
                }
            }
            moveToNextStop(location)
        }
    }

    /**
     * Does nothing until the player view, a stop and a non-empty productIdentifier are all
     * present. The local tourPersistence and tourId shadow the fields of the same names. The audio
     * comes from the media for this trackId and stop. The metadata uses the stop's first image,
     * and the tracker event is built for the played audio. The player starts hidden.
     */
    private fun setAudioPlayer(tourStop: GuideTourStop?) {
        if (audioPlayerView == null
                || tourStop == null
                || TextUtils.isEmpty(productIdentifier)) {
            return
        }

        val guideBundle = GuideBundleFactory.get(productIdentifier, context)
        val tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId) as TourPersistence
        val guide = (GuideSet.get() as GuideSet).getDownloadedWithId(guideId.toInt())

        val mediaFileManager = TourMediaFileManager(productIdentifier, tourPersistence)
        val tourId = tourStop.tourId
        val media = tourPersistence.getTourMediaByTrack(trackId, tourStop.id.toLong(), true)
        val uri = mediaFileManager.getMediaFileUri(context, media)

        audioPlayerView!!.setAudioUri(uri)

        val imageUri = guideBundle.getFileUri(getStopImage(tourStop.id.toLong()))
        val metadata = AudioUtil.createMediaMetadata(tourPersistence, tourStop, guide, imageUri)
        audioPlayerView!!.setAudioMetadata(metadata)

        val trackerEvent = metrics.createAudioPlayedTrackerEvent(guideId, tourId, media)
        audioPlayerView!!.setTrackerEvent(trackerEvent)
        audioPlayerView!!.visibility = View.GONE
    }

    /**
     * Marks in preferences that the user is en route to a stop of this tour, keyed by product and
     * the stop's tourId.
     */
    private fun setEnroute(tourStop: GuideTourStop?) {
        if (TextUtils.isEmpty(productIdentifier) || tourStop == null) {
            return
        }
        tourPreferences!!.setEnrouteToStop(productIdentifier, tourStop.tourId, true)
    }

    /**
     * The request id is the stop id, so each stop gets its own fence. The fence fires on entry
     * only, never expires and uses GEOFENCE_RADIUS. The coordinates pass through Float before
     * Double, so only float precision is kept.
     */
    private fun setGeofence(tourStop: GuideTourStop?) {
        if (tourStop == null || !usingGps()) {
            return
        }
        val geofence = Geofence.Builder()
                .setRequestId(java.lang.String.valueOf(tourStop.id))
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(tourStop.latitude.toFloat().toDouble(), tourStop.longitude.toFloat().toDouble(),
                        GEOFENCE_RADIUS)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build()
        geofenceHelper!!.setGeofence(geofence)
    }

    private fun setMapView(tourStop: GuideTourStop?) {
        if (tourStop != null) {
            mapView!!.setTourStop(tourStop)
        }
    }

    /**
     * Called only when the popup is first created, so the image set then stays on the popup across
     * refreshes.
     */
    private fun setPopupImage() {
        if (imagePopup == null || TextUtils.isEmpty(productIdentifier) || tourStop == null) {
            return
        }
        val imageFileName = getStopImage(tourStop!!.id.toLong())
        if (!TextUtils.isEmpty(imageFileName)) {
            val guideBundle = GuideBundleFactory.get(productIdentifier, context)
            imagePopup!!.setImage((guideBundle.getFileUri(imageFileName)))
        }
    }

    private fun setStopName(tourStop: GuideTourStop?) {
        val name = if (tourStop != null) tourStop!!.name else ""
        stopName!!.text = name
    }

    /**
     * Requires tourStop to be set. The popup is shown only when the stop has at least one image in
     * persistence.
     */
    private fun showImagePopup() {
        if (imagePopup == null) {
            imagePopup = StopImagePopupView(this)
            setPopupImage()
        }
        if (hasStopImage(tourStop!!.id.toLong())) {
            imagePopup!!.show()
        }
    }

    /**
     * A missing tour counts as GPS in use; otherwise the tour's gps-disabled flag is inverted.
     */
    private fun usingGps(): Boolean {
        if (tour != null) {
            return !tour.getGpsDisabled()
        }
        return true
    }

    /**
     * Only remote tours react. For example, zoom ends, 500 ms pass, the bar fills for
     * CONTINUE_BUTTON_FILL_DURATION, and then onButtonFillComplete advances the page.
     */
    override fun mapZoomAnimationComplete() {
        if (isRemote) {
            postDelayed({ waitingProgressBar!!.startWaiting(CONTINUE_BUTTON_FILL_DURATION, onButtonFillComplete) },
                    POST_FILL_ANIMATION_DELAY.toLong())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mapView!!.onResume()
    }

    /**
     * Releases the sensor, the geofence receiver, location services, the mask and the map, and
     * stops observing the activity. Cancelling the bar keeps a pending fill from advancing a
     * detached page.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        devicePositionDetector!!.unregisterListener()
        if (usingGps()) {
            GeofenceReceiver.unregisterGeofenceReceiver(activity, geofenceReceiver)
            disconnectLocationServices()
        }
        circularMask!!.cleanup()
        mapView!!.cleanup()
        activity.activityObservable.unregister(activityObserver)
        waitingProgressBar!!.cancel()
    }

    /**
     * Runs after init, so isRemote, tourId and productIdentifier are already known when the
     * children are bound and themed.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        circularMask = findViewById(R.id.circularMask)
        instructionLabel = findViewById(R.id.instructionLabel)
        instructionLabel!!.setOnTouchListener(labelTouchListener)
        instructionLabel!!.setTextColor(AppThemeUtil.getColor(context, R.color.navbar_text_main))
        stopName = findViewById(R.id.stopName)
        stopName!!.setOnTouchListener(labelTouchListener)
        stopName!!.setTextColor(AppThemeUtil.getColor(context, R.color.navbar_text_main))
        mapView = findViewById(R.id.mapView)
        mapView!!.setTourId(tourId)
        mapView!!.onCreate(savedInstanceState)
        mapView!!.setMapZoomAnimationCompleteListener(this)
        walkingManProgressIndicator = findViewById(R.id.progressIndicator)
        walkingManProgressIndicator!!.setOnClickListener(progressButtonClickListener)
        walkingManProgressIndicator!!.themeForEnroute()
        skipDestinationFabView = findViewById(R.id.skipToDestination)
        skipDestinationFabView!!.themeForEnroute()
        skipDestinationFabView!!.setTour(productIdentifier!!, guideId, tourId)
        audioPlayerView = findViewById(R.id.audioPlayer)
        audioPlayerView!!.setIconTintColor(R.color.navbar_text_main)
        reachedStopButton = findViewById(R.id.reachedStop)
        reachedStopButton!!.setOnClickListener(reachedStopClickListener)
        waitingProgressBar = findViewById(R.id.waitingProgress)
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd))
        audioPlayerView!!.visibility = View.GONE
        if (isRemote) {
            walkingManProgressIndicator!!.visibility = View.INVISIBLE
            skipDestinationFabView!!.visibility = View.INVISIBLE
            reachedStopButton!!.setText(R.string.CONTINUE)
        } else {
            walkingManProgressIndicator!!.visibility = View.VISIBLE
            skipDestinationFabView!!.visibility = View.VISIBLE
            reachedStopButton!!.setText(R.string.IVE_REACHED_THIS_STOP)
        }
        setInstructionLabel()
    }

    /**
     * Leaving the page, whether by next or by skip, releases everything through cleanUp.
     */
    override fun onNextPage() {
        cleanUp()
    }

    /**
     * Connects geofencing and the sensor each time the page is shown. Non-first stops autoplay
     * here, and the first stop autoplays in setAudioService.
     */
    override fun onPageSelected() {
        setEnroute(tourStop)
        if (usingGps()) {
            mapView!!.enableMyLocation()
        }
        mapView!!.refresh(tourStop)
        walkingManProgressIndicator!!.refresh(tourStop)
        if (progressPopup != null) {
            progressPopup!!.refresh(tourStop)
        }
        if (usingGps()) {
            GeofenceReceiver.registerGeofenceReceiver(activity, geofenceReceiver)
            geofenceHelper!!.connect()
        }
        if (audioPlayerView!!.isAudioAvailable()) {
            devicePositionDetector!!.registerListener()
        }
        if (!firstStop) {
            autoPlayAudio()
        }
    }

    override fun onSkipToStop() {
        cleanUp()
    }

    /**
     * Stores the stop before applying it, so later listeners and popups read the same stop.
     */
    fun refresh(tourStop: GuideTourStop?) {
        this.tourStop = tourStop
        setStopName(this.tourStop)
        setMapView(this.tourStop)
        setGeofence(this.tourStop)
        setAudioPlayer(this.tourStop)
    }

    /**
     * The map is told about first-stop status only when the stop's rank is 0.0 or the caller asks
     * to skip the path. A non-remote first stop also asks for location permission, and the result
     * arrives in activityObserver.
     */
    fun setAsFirstStop(firstStop: Boolean, skipShowingPathForFirstStop: Boolean) {
        this.firstStop = firstStop
        setInstructionLabel()
        if (mapView != null && tourStop != null && (tourStop!!.rank == 0.0 || skipShowingPathForFirstStop)) {
            mapView!!.setAsFirstStop(firstStop)
        }
        walkingManProgressIndicator!!.refresh(tourStop)
        if (usingGps()) {
            GeofenceReceiver.registerGeofenceReceiver(activity, geofenceReceiver)
            geofenceHelper!!.connect()
        }
        if (firstStop && audioPlayerView != null) {
            if (audioPlayerView!!.isAudioAvailable()) {
                devicePositionDetector!!.registerListener()
            }
        }
        if (firstStop) {
            if (!isRemote) {
                PermissionsUtil.showLocationRequest(activity, R.string.LOCATION_PERMISSION_MAP_MESSAGE, true)
            }
        }
    }

    /**
     * Autoplays right away for the first stop, because onPageSelected skips autoplay when
     * firstStop is true.
     */
    fun setAudioService(audioService: AudioPlayerService?) {
        if (audioPlayerView != null) {
            audioPlayerView!!.setAudioService(audioService)
        }

        if (firstStop) {
            autoPlayAudio()
        }
    }

    fun setGeofenceEventListener(geofenceEventListener: GeofenceEventListener?) {
        this.geofenceEventListener = geofenceEventListener
    }

    /**
     * Remote tours always show the remote instruction, whatever firstStop is; otherwise the text
     * depends on firstStop.
     */
    fun setInstructionLabel() {
        if (isRemote) {
            instructionLabel!!.setText(R.string.TOUR_REMOTE_INSTRUCTION)
        } else {
            if (firstStop && instructionLabel != null) {
                instructionLabel!!.setText(R.string.PLEASE_PROCEED_TO)
            } else if (instructionLabel != null) {
                instructionLabel!!.setText(R.string.FOLLOW_THE_PATH_TO)
            }
        }
    }

    override fun setNavigationPageClickListener(pageClickListener: NavigationPageClickListener) {
        this.pageClickListener = pageClickListener
    }

    /**
     * Runs on Main, whatever thread the caller is on. It records arrival for onResume, saves the
     * location and tracks the stop as reached. Location services are disconnected so no further
     * enter events arrive, and then the listener, if set, is told.
     */
    internal suspend fun arriveAtStop(location: Location?) {
        withContext(Dispatchers.Main) {
            arrivedAtStop = true
            tourPreferences!!.saveLocation(location)
            metrics.trackTourStopReached(guideId, productIdentifier, tourStop, location)
            disconnectLocationServices()
            geofenceEventListener?.let {
                geofenceEventListener!!.onArrived()
            }
        }
    }

    /**
     * Disables the button first so repeated taps cannot advance twice. Only non-remote tours
     * record the user's declaration, while both kinds record the stop as reached. An open progress
     * popup is closed and a running fill is cancelled before the page listener moves on.
     */
    private suspend fun moveToNextStop(location: Location?) {
        withContext(Dispatchers.Main) {
            reachedStopButton!!.isEnabled = false
            location?.let { tourPreferences!!.saveLocation(it) }
            if (!isRemote) {
                metrics.trackTourStopDeclaration(guideId, productIdentifier, tourStop, location)
            }
            metrics.trackTourStopReached(guideId, productIdentifier, tourStop, location)
            if (progressPopup != null) {
                if (progressPopup!!.isShowing()) {
                    progressPopup!!.dismiss()
                }
            }
            waitingProgressBar!!.cancel()
            if (pageClickListener != null) {
                pageClickListener!!.onNextClicked()
            }
        }
    }
    /**
     * Handles only error-free entry transitions and passes the location that triggered the fence
     * to arriveAtStop; null events, errors and other transitions are ignored.
     */
    inner class TourStopGeofenceReceiver : GeofenceReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val geofencingEvent = GeofencingEvent.fromIntent(intent)

            if (geofencingEvent != null && !geofencingEvent.hasError()) {
                val transition = geofencingEvent.geofenceTransition
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    activity.lifecycleScope.launch {
                        arriveAtStop(geofencingEvent.triggeringLocation)
                    }
                }
            }
        }
    }

    companion object {
        private const val GEOFENCE_RADIUS = 30.48f // 30.48 meters = 100 ft
    }
}
