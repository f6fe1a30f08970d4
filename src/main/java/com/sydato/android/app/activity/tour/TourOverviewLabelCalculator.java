package com.sydato.android.app.activity.tour;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.List;
import java.util.Locale;

/**
 * The short summary shown on a tour's overview: how many stops it has and how long the walk
 * along them is, e.g. "5 stops · 1.2 mi". Miles are used in the US, Liberia and Myanmar,
 * kilometres elsewhere. A tour with no walking distance shows the stop count only.
 */
public class TourOverviewLabelCalculator {

    private final Context context;
    private final List<GuideTourStop> tourStops;
    private final TourDistanceCalculator distanceCalculator;

    public TourOverviewLabelCalculator(Context context, TourPersistence tourPersistence, String productIdentifier,
                                       List<GuideTourStop> tourStops) {
        this.context = context;
        this.tourStops = tourStops;
        this.distanceCalculator = new TourDistanceCalculator(tourPersistence, tourStops);
    }

    public String getLabel() {
        int stopCount = tourStops == null ? 0 : tourStops.size();
        String stops = stopCount == 1
                ? context.getString(R.string.TOUR_ONE_STOP)
                : context.getString(R.string.TOUR_STOPS, stopCount);

        double meters = stopCount == 0 ? 0 : distanceCalculator.getTotalTourDistanceMeters();
        if (meters <= 0) {
            return stops;
        }
        String distance = usesMiles()
                ? context.getString(R.string.TOUR_DISTANCE_MILES, distanceCalculator.convertMetersToMiles(meters))
                : context.getString(R.string.TOUR_DISTANCE_KILOMETERS, meters / 1000d);
        return context.getString(R.string.TOUR_LABEL, stops, distance);
    }

    private boolean usesMiles() {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return Locale.US.getCountry().equals(country) || "LR".equals(country) || "MM".equals(country);
    }
}
