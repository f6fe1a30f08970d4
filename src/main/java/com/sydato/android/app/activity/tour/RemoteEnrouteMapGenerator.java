/*
 * Draws a remote tour's en-route map in two steps called through TourEnrouteMapView. setupMap
 * clears the map, draws each stop's path to the next stop and a numbered badge, highlights the
 * badge of the stop being visited with another colour and a higher z-index, and then moves the
 * camera to bounds around the tour's path coordinates. setupMapPath then animates the camera onto
 * that stop and reports completion to the listener. enableMyLocation turns on the location layer
 * only when the tour does not disable GPS and permission is granted. cleanup drops the listener,
 * so an animation that finishes later calls no one.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.List;

/**
 * En-route map of a remote tour: the whole tour path and every stop in the unvisited colours, the
 * stop being visited highlighted, and the camera zooming from the whole tour onto that stop.
 */
class RemoteEnrouteMapGenerator implements TourEnrouteMapView.EnrouteMapGenerator {

    /**
     * The zoom level used for the stop close-up, at street scale on Google Maps' zoom scale.
     */
    private static final float STOP_ZOOM = 16f;
    /**
     * The padding in pixels kept between the tour's bounds and the map's edges when framing the
     * whole tour.
     */
    private static final int BOUNDS_PADDING = 50;

    private final TourPersistence tourPersistence;
    private final GoogleMap map;
    private final GuideTourStop tourStop;
    private final GuideTour tour;
    private final int pathColor;
    private final int pathWidth;
    private final int badgeColor;
    private final int badgeColorHighlighted;
    private final MapBoundsGenerator mapBoundsGenerator;
    /**
     * Not final, because cleanup sets it to null.
     */
    private AnimationCompleteListener animationCompleteListener;
    private final MapView mapView;

    RemoteEnrouteMapGenerator(Context context,
                              TourPersistence tourPersistence,
                              GoogleMap map,
                              GuideTourStop tourStop,
                              GuideTour tour,
                              int pathColor,
                              int pathWidth,
                              int badgeColor,
                              int badgeColorHighlighted,
                              MapBoundsGenerator mapBoundsGenerator,
                              AnimationCompleteListener animationCompleteListener,
                              MapView mapView) {
        this.tourPersistence = tourPersistence;
        this.map = map;
        this.tourStop = tourStop;
        this.tour = tour;
        this.pathColor = pathColor;
        this.pathWidth = pathWidth;
        this.badgeColor = badgeColor;
        this.badgeColorHighlighted = badgeColorHighlighted;
        this.mapBoundsGenerator = mapBoundsGenerator;
        this.animationCompleteListener = animationCompleteListener;
        this.mapView = mapView;
    }

    /** Draws the whole tour and frames it; the zoom onto the stop follows in setupMapPath. */
    @Override
    public void setupMap(Context context) {
        if (map == null || tour == null) {
            return;
        }
        // Clearing first keeps repeated setup calls from stacking paths and badges on top of
        // earlier ones.
        map.clear();
        List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
        for (int i = 0; i < stops.size(); i++) {
            GuideTourStop stop = stops.get(i);
            // Each stop draws the path to its successor, and the last one gets null. With three
            // stops this gives 1→2, 2→3 and then 3→null.
            TourMapUtil.createStopPath(map, tourPersistence, stop, i + 1 < stops.size() ? stops.get(i + 1) : null,
                    pathColor, pathWidth);
            // The visited stop is matched by id, not by reference. A null tourStop highlights no
            // badge.
            boolean current = tourStop != null && tourStop.getId().equals(stop.getId());
            // Badges are numbered from 1: the stop at index 0 shows "1".
            TourMapUtil.addLabelToMap(context, map, TourMapUtil.getCoordinate(stop), String.valueOf(i + 1),
                    current ? badgeColorHighlighted : badgeColor,
                    current ? TourMapView.HIGHLIGHTED_LABEL_Z_INDEX : TourMapView.LABEL_Z_INDEX);
        }
        List<LatLng> coordinates = TourMapUtil.getTourStopPathCoordinates(tourPersistence, tour);
        // With no coordinates the camera is left where it was, since bounds cannot be built from
        // an empty list.
        if (!coordinates.isEmpty()) {
            map.moveCamera(TourMapUtil.newLatLngBoundsCameraUpdate(mapView,
                    mapBoundsGenerator.createBounds(coordinates), BOUNDS_PADDING));
        }
    }

    /** Zooms onto the stop being visited, then tells the listener. */
    @Override
    public void setupMapPath() {
        if (map == null || tourStop == null) {
            return;
        }
        // Only onFinish notifies the listener. If the animation is cancelled, for example by
        // another camera move or a user gesture, mapZoomAnimationComplete is never called.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(TourMapUtil.getCoordinate(tourStop), STOP_ZOOM),
                new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (animationCompleteListener != null) {
                            animationCompleteListener.mapZoomAnimationComplete();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void enableMyLocation(Context context) {
        // Only an explicit TRUE from getGpsDisabled blocks the layer, so a null value counts as
        // GPS allowed.
        if (map != null && tour != null && !Boolean.TRUE.equals(tour.getGpsDisabled()) && PermissionsUtil.hasLocationPermission(context)) {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public void cleanup() {
        animationCompleteListener = null;
    }
}
