/*
 * Draws a tour's route on a Google map and frames the camera around it. When the map is ready,
 * setupMap hides the map toolbar, may turn on the my-location layer, and jumps to the first stop.
 * When the map has loaded, and on each refresh, setupMapPath draws one marker or label per stop
 * and a path to the next stop, then animates the camera to fit every stop and path point. Visited
 * and unvisited colors come from the progress stored in TourPreferences. getTour supplies the tour
 * to every step, and when no tour id is set it falls back to the first guide tour and stores that
 * id in tourId.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.sydato.android.R;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class TourOverviewMapView extends TourMapView {

    /**
     * Per-tour progress (en-route flag and current stop position), keyed by productIdentifier and
     * tour id; it is read again on every route redraw.
     */
    private TourPreferences tourPreferences;

    public TourOverviewMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tourPreferences = new TourPreferences(context);
    }

    /**
     * Builds a round dot icon tinted with markerColor: a blank view sized map_dot_size becomes the
     * icon content, so the dot's size sets the icon's size. The 0.5/0.5 anchor centers the dot on
     * the stop coordinate, zIndex 1 draws it above map objects with a lower z-index, and the stop
     * name becomes the marker title.
     */
    private void createMarker(Context context, GuideTourStop guideTourStop, int markerColor) {
        LatLng point = TourMapUtil.getCoordinate(guideTourStop);

        IconGenerator iconFactory = new IconGenerator(context);
        int dotSize = context.getResources().getDimensionPixelSize(R.dimen.map_dot_size);

        Drawable circle = ResourcesCompat.getDrawable(context.getResources(), R.drawable.map_dot_bgd, null);
        circle = DrawableUtil.tint(circle, markerColor);
        iconFactory.setBackground(circle);
        View circleView = new View(context);
        circleView.setLayoutParams(new ViewGroup.LayoutParams(dotSize,dotSize));
        iconFactory.setContentView(circleView);
        iconFactory.makeIcon(); // result discarded; the marker uses the next icon
        map.addMarker(new MarkerOptions().position(point)
            .title(guideTourStop.getName())
            .zIndex(1f)
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon())));
    }

    /**
     * A stop counts as visited when its index is at most currentStop. If the tour is not en route,
     * the stored position is bumped by one. For example, stored position 2 with no travel in
     * progress gives currentStop 3, so stops 0–3 use badgeColor.
     */
    private void drawMapRoute() {
        GuideTour tour = getTour();
        List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
        boolean isEnrouteNext = tourPreferences.isEnrouteToStop(productIdentifier, tour.getId());
        int currentStop = (int) tourPreferences.getCurrentStopPosition(productIdentifier, tour.getId());
        if (!isEnrouteNext) {
            currentStop++;
        }

        IconGenerator iconFactory = new IconGenerator(getContext());
        iconFactory.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.map_dot_bgd, null));

        View startEndDotView = LayoutInflater.from(getContext()).inflate(R.layout.view_map_dot, null);
        TextView label = (TextView) startEndDotView.findViewById(R.id.labelText);
        iconFactory.setContentView(startEndDotView);

        String startTourStr = getResources().getString(R.string.START);
        String endTourStr = getResources().getString(R.string.FINISH);


        // The first and last stops get START and FINISH text labels instead of dots. In a one-stop
        // tour, index 0 is also the last index, so that stop shows START.
        for (int i = 0; i < stops.size(); i++) {
            GuideTourStop thisStop = stops.get(i);
            int markerColor = isStopVisited(i, currentStop) ? badgeColor : badgeColorUnvisited;

            if (i == 0 || i == stops.size() - 1) {
                String labelText = i == 0 ? startTourStr : endTourStr;
                LatLng point = TourMapUtil.getCoordinate(thisStop);
                TourMapUtil.addLabelToMap(getContext(), map, point, labelText, markerColor, 2);
            }
            else {
                createMarker(getContext(), thisStop, markerColor);
            }

            // Each path runs from stop i to stop i+1 and takes the visited color of its
            // destination. With currentStop 3, the path from stop 2 to stop 3 is visited and the
            // path from 3 to 4 is not.
            int pathColor = isStopVisited(i+1, currentStop) ? this.pathColor : pathColorUnvisited;
            // The last stop has no successor, so null goes to createStopPath for that final
            // iteration.
            GuideTourStop nextStop = (i + 1 < stops.size()) ? stops.get(i + 1) : null;
            TourMapUtil.createStopPath(map, tourPersistence, thisStop, nextStop, pathColor, pathWidth);
        }
    }

    /**
     * The bound is inclusive, so the stop at lastVisitedStop itself counts as visited.
     */
    private boolean isStopVisited(int stopIndex, int lastVisitedStop) {
        return stopIndex <= lastVisitedStop;
    }



    /**
     * Returns null when no tour resolves or the tour has no stops, and callers skip camera
     * placement in that case.
     */
    private GuideTourStop getFirstStop() {
        GuideTour tour = getTour();
        if (tour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            return stops.isEmpty() ? null : stops.get(0);
        }
        return null;
    }

    /**
     * Each stop's own coordinate is followed by its intermediate stop points, in stop order. Point
     * latitudes and longitudes are narrowed to float before the LatLng is built, so they carry
     * only float precision. The list is empty when no tour resolves.
     */
    private List<LatLng> getPathCoordinates() {
        GuideTour tour = getTour();
        List<LatLng> coordinates = new ArrayList<>();
        if (tour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            for (GuideTourStop stop : stops) {
                coordinates.add(TourMapUtil.getCoordinate(stop));
                for (GuideTourStopPoint stopPoint : tourPersistence.getTourStopPoints(stop.getId())) {
                    coordinates.add(new LatLng(stopPoint.getLatitude().floatValue(), stopPoint.getLongitude().floatValue()));
                }
            }
        }
        return coordinates;
    }

    /**
     * Calling this can change state: with no positive tourId, it stores the first guide tour's id,
     * so later calls load that tour directly. It returns null only when tourId is not positive and
     * there are no guide tours.
     */
    private GuideTour getTour() {
        if (this.tourId > 0) {
            return tourPersistence.getGuideTour(this.tourId);
        } else {
            List<GuideTour> guideTours = tourPersistence.getGuideTours();
            if (!guideTours.isEmpty()) {
                this.tourId = guideTours.get(0).getId();
            }
            return guideTours.isEmpty() ? null : guideTours.get(0);
        }
    }

    /**
     * The update is built from this view and the bounds, and animateCamera eases to it rather than
     * jumping.
     */
    private void positionCamera(LatLngBounds bounds) {
        int padding = 50;
        map.animateCamera(TourMapUtil.newLatLngBoundsCameraUpdate(this, bounds, padding));
    }

    /**
     * moveCamera jumps straight to zoom 14 on the first stop, a starting view until setupMapPath
     * animates to the whole route's bounds.
     */
    private void setInitialCameraPosition() {
        GuideTourStop destination = getFirstStop();
        if (destination != null) {
            LatLng point = TourMapUtil.getCoordinate(destination);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14.0F));
        }
    }

    /**
     * Route drawing waits for the map's loaded callback.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        setupMapPath();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        super.onMapReady(googleMap);
        setupMap();
    }

    /**
     * Clears the map, redraws the route and repositions the camera.
     */
    public void refresh() {
        // map.clear() removes every existing marker and path first, so the redraw does not stack
        // duplicates. Nothing happens before a map exists.
        if (map != null) {
            map.clear();
            setupMapPath();
        }
    }

    /**
     * The route is drawn first, then the camera is fitted to the bounds built from
     * getPathCoordinates.
     */
    private void setupMapPath() {
        drawMapRoute();
        LatLngBounds bounds = createBounds(getPathCoordinates());
        positionCamera(bounds);
    }

    private void setupMap() {
        if (map != null) {
            map.getUiSettings().setMapToolbarEnabled(false);
            // This uses the inherited tour field, not getTour(). The location layer is enabled
            // only when that tour is set, its GPS is not disabled, and location permission is
            // granted; the Maps API refuses setMyLocationEnabled(true) without that permission.
            if (tour != null && !tour.getGpsDisabled() && PermissionsUtil.hasLocationPermission(getContext())) {
                map.setMyLocationEnabled(true);
            }
        }
        setInitialCameraPosition();
    }




}
