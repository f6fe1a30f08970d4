/*
 * Draws the route to one tour stop on a Google map. setupMap clears the map, turns on the
 * my-location layer for the first stop of a GPS-enabled tour, places the stop's pin and zooms to
 * it. setupMapPath then launches an IO coroutine in the hosting activity that gets the device
 * location and builds the route points. For the first stop the route starts at the device; for
 * later stops it starts at the previous stop and its stored points. It then switches to the main
 * thread to fit the camera to those points and draw a polyline. cleanup drops the location helper,
 * so later path requests return early.
 */
package com.sydato.android.app.activity.tour

import android.content.Context
import android.location.Location
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.sydato.android.R
import com.sydato.android.util.PermissionsUtil
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.TourPersistence
import com.sydato.persistence.guide.GuideTour
import com.sydato.persistence.guide.GuideTourStop

import dagger.hilt.android.internal.managers.FragmentComponentManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.CameraUpdateFactory

class LocalEnrouteMapGenerator(
    context: Context?,
    private val tourPersistence: TourPersistence,
    private val map: GoogleMap?,
    private val tourStop: GuideTourStop?,
    private val tour: GuideTour?,
    private val firstStop: Boolean,
    private val pathColor: Int,
    private val pathWidth: Int,
    private val mapBoundsGenerator: MapBoundsGenerator,
    private val mapView: MapView
) : TourEnrouteMapView.EnrouteMapGenerator {
    /**
     * context is asserted non-null here, so constructing this class with a null context throws.
     * The helper is nullable only so cleanup can clear it.
     */
    private var myLocationHelper: GoogleMyLocationManager? = GoogleMyLocationManager(context!!)
    private val connectionCallbacks: GoogleApiClient.ConnectionCallbacks = object : GoogleApiClient.ConnectionCallbacks {
        override fun onConnected(bundle: Bundle?) {
            showPath()
        }

        override fun onConnectionSuspended(cause: Int) {}
    }

    private fun addTourStopMarker() {
        if (tourStop != null && map != null) {
            val latLng = LatLng(tourStop.latitude.toDouble(), tourStop.longitude.toDouble())
            map.addMarker(MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)))
        }
    }

    /**
     * The line uses pathColor and pathWidth as given, with round caps at both ends. zIndex 0 draws
     * it beneath overlays that have a higher z-index.
     */
    private fun drawPath(pathCoords: List<LatLng>) {
        if (map != null) {
            val polylineOptions = PolylineOptions()
            polylineOptions.addAll(pathCoords)
            polylineOptions.color(pathColor)
            polylineOptions.width(pathWidth.toFloat())
            polylineOptions.zIndex(0f)
            polylineOptions.startCap(RoundCap())
            polylineOptions.endCap(RoundCap())
            map.addPolyline(polylineOptions)
        }
    }

    /**
     * showPath calls this from an IO coroutine, so it switches to the main thread before touching
     * the map. The camera is aimed at the bounds before the line is added.
     */
    private suspend fun drawPathCoordinates(pathCoords: List<LatLng>) {
        withContext(Dispatchers.Main) {
            val latLngBounds = mapBoundsGenerator.createBounds(pathCoords)
            positionCamera(latLngBounds)
            drawPath(pathCoords)
        }
    }

    /**
     * Builds the ordered route points ending at tourStop. Example: with previous stop P whose leg
     * points are A and B, the list is P, A, B, then the current stop. For the first stop it is the
     * device position, then the current stop. With no device location or no previous stop, the
     * list holds only the current stop; with no tourStop it is empty.
     */
    private fun getPathCoordinates(latLng: Location?): List<LatLng> {
        val coords = ArrayList<LatLng>()
        if (tourStop != null) {
            val prevTourStop = getPrevTourStop()
            if (firstStop) {
                if (latLng != null) {
                    coords.add(LatLng(latLng.getLatitude(), latLng.getLongitude()))
                }
            } else if (prevTourStop != null) {
                coords.add(LatLng(prevTourStop.latitude.toDouble(), prevTourStop.longitude.toDouble()))
                val pathPoints = tourPersistence.getTourStopPoints(prevTourStop.id)
                for (point in pathPoints) {
                    coords.add(LatLng(point.latitude.toDouble(), point.longitude.toDouble()))
                }
            }
            coords.add(LatLng(tourStop.latitude.toDouble(), tourStop.longitude.toDouble()))
        }
        return coords
    }

    /**
     * Walks the tour's stops in the order persistence returns them and returns the one just before
     * tourStop. Returns null when tourStop comes first or is absent from the list.
     */
    private fun getPrevTourStop(): GuideTourStop? {
        var retStop: GuideTourStop? = null
        if (tourStop != null) {
            val tourStops = tourPersistence.getTourStops(tourStop.tourId)
            for (currentTourStop in tourStops) {
                if (currentTourStop.id == tourStop.id) {
                    return retStop
                }
                retStop = currentTourStop
            }
        }
        return null
    }

    private fun positionCamera(bounds: LatLngBounds) {
        // The camera animates here, while setInitialCameraPosition jumps with moveCamera.
        map?.animateCamera(TourMapUtil.newLatLngBoundsCameraUpdate(mapView, bounds, 50))
    }

    private fun setInitialCameraPosition() {
        if (tourStop != null && map != null) {
            val latLng = LatLng(tourStop.latitude.toDouble(), tourStop.longitude.toDouble())
            // Zoom 14 centres on the stop at once, before the path bounds are known.
            // drawPathCoordinates later animates to the whole path.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
        }
    }

    private fun showPath() {
        // The map view's context must resolve to an ObservableActivity, or the cast throws. Using
        // its lifecycleScope cancels the work when that activity is destroyed.
        val activity = (FragmentComponentManager.findActivity(mapView.context) as ObservableActivity)
        // Does nothing after cleanup has cleared the helper.
        val helper = myLocationHelper ?: return
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // Suspends until the fused provider answers. The persistence reads in
            // getPathCoordinates also run on the IO dispatcher.
            val location = helper.getMyLocation()
            val myPlace = getPathCoordinates(location)
            drawPathCoordinates(myPlace)
        }
    }

    override fun cleanup() {
        myLocationHelper = null
    }

    override fun enableMyLocation(context: Context) {
        // The layer is enabled only when location permission is held, since setMyLocationEnabled
        // throws a SecurityException without it.
        if (map != null && PermissionsUtil.hasLocationPermission(context)) {
            map.setMyLocationEnabled(true)
        }
    }

    override fun setupMap(context: Context) {
        if (map != null) {
            map.clear()
            // Only the first stop shows the device position, which matches getPathCoordinates
            // starting the first leg at the device location.
            if (firstStop) {
                if (tour != null && !tour.gpsDisabled) {
                    enableMyLocation(context)
                }
            }
            addTourStopMarker()
            setInitialCameraPosition()
        }
    }

    override fun setupMapPath() {
        showPath()
    }
}
