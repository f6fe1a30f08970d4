/*
 * Shows one tour on a full-screen map and lets the user jump to a stop from it. Once the map is
 * ready, it hides the map toolbar, turns on the location layer if the tour allows GPS and
 * permission is held, and centres on the first stop at zoom 14. Once the map has loaded, it draws
 * each stop as a marker with the path segment to the next stop, then animates the camera to fit
 * the whole path. markerMap links each marker to its stop, so tapping an info window can find the
 * stop and open the skip confirmation dialog. Confirming saves the new stop position, sets
 * RESULT_OK and finishes the activity.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.sydato.android.R;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourFullscreenMapView extends TourMapView {

    private final ObservableActivity activity;

    /**
     * Maps marker id to stop id. drawMapRoute and createMarker fill it, and the info window click
     * listener reads it.
     */
    private Map<String, Long> markerMap = new HashMap();
    private TourSkipConfirmationDialog dialog;
    private final TourPreferences tourPreferences;

    public TourFullscreenMapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The context must resolve through FragmentComponentManager.findActivity to an
        // ObservableActivity, or this cast throws during construction.
        this.activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        this.tourPreferences = Persistence.TOUR_PREFERENCES.get();
        this.dialog = new TourSkipConfirmationDialog((Activity) FragmentComponentManager.findActivity(context));
    }


    /**
     * Adds one numbered middle-stop marker with its pre-rendered icon, centred horizontally on the
     * coordinate, and records marker id to stop id so its info window can find the stop later.
     */
    private void createMarker(GuideTourStop item, Bitmap bitmap) {
        LatLng coordinate = TourMapUtil.getCoordinate(item);
        final Marker marker = map.addMarker(new MarkerOptions()
                .position(coordinate)
                .title(item.getName())
                .zIndex(MARKER_Z_INDEX)
                .anchor(HALF_ADJUST_FACTOR, QUARTER_ADJUST_FACTOR)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        markerMap.put(marker.getId(), item.getId());
    }

    private void drawMapRoute() {
        GuideTour guideTour = getTour();
        List<GuideTourStop> stops = tourPersistence.getTourStops(guideTour.getId());
        boolean isEnroute = tourPreferences.isEnrouteToStop(productIdentifier, guideTour.getId());
        // The cast truncates the stored stop position to an int before it is compared with stop
        // indices.
        int currentPosition = (int) tourPreferences.getCurrentStopPosition(productIdentifier, guideTour.getId());

        // When not en route, the current stop counts as reached. With stored position 2,
        // currentPosition becomes 3, so stops 0 to 3 and the segment leaving stop 2 are visited.
        // En route at 2, only stops 0 to 2 are visited and the segment from stop 2 to stop 3 is
        // not.
        if (!isEnroute) {
            currentPosition++;
        }

        // One generator and one inflated dot view serve every middle stop. Each pass rewrites text
        // and colours and then calls makeIcon, so the bitmap captures that stop's state before the
        // next pass overwrites it.
        IconGenerator iconGenerator = new IconGenerator(getContext());

        Drawable markerBgd = ResourcesCompat.getDrawable(getResources(), R.drawable.map_dot_bgd, null);
        iconGenerator.setBackground(markerBgd);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        String title;
        View view = layoutInflater.inflate(R.layout.view_map_dot, null);
        TextView text = view.findViewById(R.id.labelText);
        iconGenerator.setContentView(view);

        // Info windows use TourInfoWindow, which shows the marker title.
        TourInfoWindow adapter = new TourInfoWindow(layoutInflater);
        map.setInfoWindowAdapter(adapter);

        map.setOnInfoWindowClickListener(infoWindowClickListener);

        String start = getResources().getString(R.string.START);
        String finish = getResources().getString(R.string.FINISH);
        for (int i = 0; i < stops.size(); i++) {
            GuideTourStop stop = stops.get(i);
            int bgdColor = isStopVisited(i, currentPosition) ? badgeColor : badgeColorUnvisited;
            // The first and last stops get START and FINISH label markers instead of numbers.
            // Because i == 0 is tested first, a one-stop tour shows only START.
            if (i == 0 || i == stops.size() - 1) {
                if (i == 0) {
                    title = start;
                } else {
                    title = finish;
                }

                LatLng coordinate = TourMapUtil.getCoordinate(stop);

                final Marker marker = TourMapUtil
                        .addLabelToMap(getContext(), map, coordinate, title, bgdColor, LABEL_Z_INDEX);
                markerMap.put(marker.getId(), stop.getId());
            } else {
                int textColor = TourMapUtil.getTextColor(bgdColor);
                // Middle stops show their 1-based position, so index 3 shows "4".
                text.setText(String.valueOf(i + 1));
                text.setTextColor(textColor);
                // Both the label background and the generator background are recoloured, since
                // either may be a GradientDrawable.
                setColor(text.getBackground(), bgdColor);

                setColor(markerBgd, bgdColor);

                createMarker(stop, iconGenerator.makeIcon());
            }

            // next stays null for the last stop, so its segment ends at its own last point.
            GuideTourStop next = null;
            if (i + 1 < stops.size()) {
                next = stops.get(i + 1);
            }
            // Set color for route path
            int finalPathColor =  isStopVisited(i + 1, currentPosition) ? pathColor : pathColorUnvisited;
            TourMapUtil.createStopPath(map, tourPersistence, stop, next, finalPathColor, pathWidth);
        }
    }

    /**
     * Returns null when there is no tour or the tour has no stops.
     */
    private GuideTourStop getFirstStop() {
        GuideTour guideTour = getTour();

        if (guideTour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(guideTour.getId());

            if (!stops.isEmpty()) {
                return stops.get(0);
            }
        }

        return null;
    }

    /**
     * Lists each stop and then its intermediate points, in the same order the route is drawn. The
     * list is empty when there is no tour. It feeds createBounds for the camera fit.
     */
    private List<LatLng> getPathCoordinates() {
        // to keep the list of coordinates that represents the tour path
        List<LatLng> coordinateList = new ArrayList<>();
        GuideTour guideTour = getTour();

        if (guideTour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(guideTour.getId());
            for (GuideTourStop stop : stops) {
                coordinateList.add(TourMapUtil.getCoordinate(stop));

                List<GuideTourStopPoint> points = tourPersistence.getTourStopPoints(stop.getId());
                for (GuideTourStopPoint point : points) {
                    coordinateList.add(new LatLng(point.getLatitude().floatValue(), point.getLongitude().floatValue()));
                }
            }
        }

        return coordinateList;
    }

    /**
     * For a positive tourId, loads that tour. Otherwise it falls back to the first stored tour and
     * writes its id into tourId, so later calls and the skip listener use the same tour. Returns
     * null when no tours exist.
     */
    private GuideTour getTour() {
        if (tourId > 0) {
            return tourPersistence.getGuideTour(tourId);
        } else {
            List<GuideTour> guideTours = tourPersistence.getGuideTours();
            if (!guideTours.isEmpty()) {
                tourId = guideTours.get(0).getId();
            }
            return guideTours.isEmpty() ? null : guideTours.get(0);
        }
    }

    /**
     * A position counts as visited when it is at or before the current position.
     */
    private boolean isStopVisited(int position, int currentPosition) {
        return position <= currentPosition;
    }

    /**
     * This method will take a bound box and set the map camera over it
     * @param location bounds the camera should fit
     */
    private void positionCamera(LatLngBounds location) {
        // The 50 px padding is capped by newLatLngBoundsCameraUpdate at half the smaller side of
        // this view.
        map.animateCamera(TourMapUtil.newLatLngBoundsCameraUpdate(TourFullscreenMapView.this, location, 50));
    }

    /**
     * Only GradientDrawable instances are recoloured; any other drawable keeps its colour.
     */
    private void setColor(Drawable drawable, int bgdColor) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(bgdColor);
        }
    }

    private void setInitialCameraPosition() {
        GuideTourStop firstStop = getFirstStop();

        if (firstStop != null) {
            LatLng coordinate = TourMapUtil.getCoordinate(firstStop);
            // Jumps without animation to the first stop at zoom 14. positionCamera replaces this
            // view once the map has loaded.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 14));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The superclass call stores the map and registers the loaded callback, so map is set
        // before setupMap runs.
        super.onMapReady(googleMap);
        setupMap();
    }

    @Override
    public void onMapLoaded() {
        // Route drawing and the bounds fit wait for the loaded callback instead of running in
        // onMapReady.
        super.onMapLoaded();
        setupMapPath();
    }

    private void setupMap() {
        if (map != null) {
            map.getUiSettings().setMapToolbarEnabled(false);
            // tour is the field set by setTourId. When it is null, the location layer stays off.
            if (tour != null && !tour.getGpsDisabled() && PermissionsUtil.hasLocationPermission(getContext())) {
                map.setMyLocationEnabled(true);
            }
        }
        setInitialCameraPosition();
    }

    /**
     * To set the path in the center of the screen and to have a correct zoom level
     */
    private void setupMapPath() {
        // The route is drawn first, then the camera is fitted to bounds built from every stop and
        // intermediate point.
        this.drawMapRoute();
        positionCamera(createBounds(getPathCoordinates()));
    }

    /**
     * Finds the stop behind the tapped info window and opens the skip dialog with a listener bound
     * to that stop. Nothing happens if persistence returns no stop.
     */
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            long stopId = markerMap.get(marker.getId());
            GuideTourStop guideTourStop = tourPersistence.getTourStop(stopId);

            if (guideTourStop != null) {
                dialog.showDialog(guideTourStop, new ParameterOnClickListener(guideTourStop));
            }
        }
    };

    /**
     * Handles the dialog confirmation for the stop chosen in the info window.
     */
    private class ParameterOnClickListener implements DialogInterface.OnClickListener {
        private GuideTourStop tourStop;

        private ParameterOnClickListener(final GuideTourStop tourStop) {
            this.tourStop = tourStop;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The dialog companion computes the new position from the stop. It is saved for the
            // current product and tourId, and the activity then finishes with RESULT_OK so its
            // caller sees the change.
            final float newPosition = TourSkipConfirmationDialog.Companion.calculateSkipPosition(tourStop);

            tourPreferences.setCurrentStopPosition(productIdentifier, tourId, newPosition);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
