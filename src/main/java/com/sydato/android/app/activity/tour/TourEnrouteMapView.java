/*
 * Map view for travelling toward one tour stop, drawing through an EnrouteMapGenerator picked by
 * the tour type stored in TourPreferences: a remote generator for REMOTE tours, otherwise a local
 * one. Each generator receives the map, stop, tour and settings when it is built, so
 * setMapInterface rebuilds it in the constructor, in onMapReady and in refresh before setupMap or
 * setupMapPath runs. When the map loads, the path is drawn only if the user is en route and the
 * stored stop position plus one equals this stop's rank. Detaching runs cleanup.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.GoogleMap;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;

public class TourEnrouteMapView extends TourMapView {
    private GuideTourStop tourStop;
    private EnrouteMapGenerator mapGenerator;
    private TourPreferences tourPreferences;
    private final TourPersistence tourPersistence;
    private boolean firstStop = false;
    private AnimationCompleteListener mapZoomAnimationCompleteListener;

    public TourEnrouteMapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Uses the inherited guideId and tourId to load the tour.
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tour = tourPersistence.getGuideTour(tourId);
        // tourStop is still null here, so this first generator is built without a stop and is
        // replaced later.
        setMapInterface();
    }

    /**
     * My-location is switched off while the map reference still exists; the map and zoom listener
     * are then dropped and the generator releases its own state.
     */
    public void cleanup() {
        disableMyLocation();
        if (map != null) {
            map.clear();
        }

        map = null;
        mapZoomAnimationCompleteListener = null;
        mapGenerator.cleanup();
    }

    private void disableMyLocation() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    public void enableMyLocation() {
        mapGenerator.enableMyLocation(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        cleanup();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        if (tourPreferences.isEnrouteToStop(productIdentifier, tourId)) {
            // A stored position of 2 becomes 3 and matches a stop whose rank is 3; any other stop
            // skips drawing the path.
            float currentTourPosition = tourPreferences.getCurrentStopPosition(productIdentifier, tourId) + 1;
            if (currentTourPosition == tourStop.getRank()) {
                setupMapPath();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Rebuilding the generator here hands it the map that has just become available.
        super.onMapReady(map);
        setMapInterface();
        setupMap();
    }

    /**
     * The stop is set before the rebuild so the new generator gets it; drawing happens here only
     * once the map exists, otherwise onMapReady sets the map up later.
     */
    public void refresh(GuideTourStop tourStop) {
        setTourStop(tourStop);
        setMapInterface();
        if (map != null) {
            setupMap();
            setupMapPath();
        }
    }

    /**
     * The remote generator gets the unvisited and highlight colors plus the zoom-animation
     * listener; the local one gets the first-stop flag and the plain path color.
     */
    private void setMapInterface() {
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        if (tourPreferences.isTourType(productIdentifier, tourId, TourType.REMOTE.name())) {
            mapGenerator = new RemoteEnrouteMapGenerator(
                    getContext(),
                    tourPersistence,
                    map,
                    tourStop,
                    tour,
                    pathColorUnvisited,
                    pathWidth,
                    badgeColorUnvisited,
                    badgeColorHighlighted,
                    this,
                    mapZoomAnimationCompleteListener,
                    this);
        } else {
            mapGenerator = new LocalEnrouteMapGenerator(
                    getContext(),
                    tourPersistence,
                    map,
                    tourStop,
                    tour,
                    firstStop,
                    pathColor,
                    pathWidth,
                    this,
                    this);
        }
    }

    private void setupMap() {
        mapGenerator.setupMap(getContext());
    }

    private void setupMapPath() {
        mapGenerator.setupMapPath();
    }

    /**
     * Only stored; it reaches a generator at the next setMapInterface call.
     */
    public void setMapZoomAnimationCompleteListener(AnimationCompleteListener mapZoomAnimationCompleteListener) {
        this.mapZoomAnimationCompleteListener = mapZoomAnimationCompleteListener;
    }

    /**
     * Read only when a local generator is built, so it takes effect at the next rebuild.
     */
    public void setAsFirstStop(boolean isFirstStop) {
        firstStop = isFirstStop;
    }

    public void setTourStop(GuideTourStop tourStop) {
        this.tourStop = tourStop;
    }

    /**
     * The contract both generator kinds implement; callers use setupMap before setupMapPath.
     */
    interface EnrouteMapGenerator {
        void setupMap(Context context);

        void setupMapPath();

        void enableMyLocation(Context context);

        void cleanup();
    }
}
