/*
 * Measures tour path length in meters along a polyline. Starting from a given stop through the
 * last one, each stop's own coordinate is followed by its intermediate stop points from
 * TourPersistence. Spherical distances between consecutive coordinates are summed, and a helper
 * converts meters to miles.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import java.util.ArrayList;
import java.util.List;

import com.google.maps.android.SphericalUtil;

public class TourDistanceCalculator {
    private final TourPersistence tourPersistence;
    private final List<GuideTourStop> tourStops;

    public TourDistanceCalculator(TourPersistence tourPersistence, List<GuideTourStop> tourStops) {
        this.tourPersistence = tourPersistence;
        this.tourStops = tourStops;
    }

    /**
     * Multiplies by miles per meter; for example 1609.344 m gives about 1.0 mile.
     */
    public double convertMetersToMiles(double metres) {
        return metres * 0.000621371192;
    }

    /**
     * Computes and sums the distance between each position, in meters
     */
    private double calculateDistance(List<LatLng> pathCoordinates) {
        // The loop starts with prevPoint equal to the first element, so its first step adds zero;
        // points A, B, C give 0 + AB + BC, and an empty list gives 0.
        LatLng prevPoint = pathCoordinates.isEmpty() ? null : pathCoordinates.get(0);
        double distance = 0;

        if (prevPoint == null) {
            return distance;
        }
        if (pathCoordinates.isEmpty()) {
            return distance;
        }

        for (LatLng point : pathCoordinates) {
            distance += SphericalUtil.computeDistanceBetween(prevPoint, point);
            prevPoint = point;
        }

        return distance;
    }

    private List<LatLng> getPathCoordinates(int fromStoppedPosition) {
        List<LatLng> pathCoordinates = new ArrayList<>();
        // A start index that is negative or at least the stop count becomes -1, so the loop never
        // runs and the distance is 0.
        int stopPosition = (fromStoppedPosition >= 0 && fromStoppedPosition < tourStops.size()) ? fromStoppedPosition : -1;

        while (stopPosition >= 0 && stopPosition < tourStops.size()) {
            GuideTourStop tourStop = tourStops.get(stopPosition++);
            pathCoordinates.add(new LatLng(tourStop.getLatitude(), tourStop.getLongitude()));
            // Each stop's own coordinate comes first, then its stop points in the order the
            // persistence returns them.
            for (GuideTourStopPoint stopPoint : tourPersistence.getTourStopPoints(tourStop.getId())) {
                pathCoordinates.add(new LatLng(stopPoint.getLatitude(), stopPoint.getLongitude()));
            }
        }

        return pathCoordinates;
    }

    /**
     * For example, on a 5-stop tour a position of 2 measures from stop index 2 through the last
     * stop's points.
     */
    public double getDistanceRemainingMeters(int fromStoppedPosition) {
        return calculateDistance(getPathCoordinates(fromStoppedPosition));
    }

    /**
     * Whole-tour length, the same as the remaining distance from index 0.
     */
    public double getTotalTourDistanceMeters() {
        return calculateDistance(getPathCoordinates(0));
    }
}
