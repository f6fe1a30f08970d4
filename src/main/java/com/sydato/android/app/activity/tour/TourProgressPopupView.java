/*
 * Shows a popup for an ongoing tour with stops visited out of total, a header, the next stop's
 * name, and estimated time remaining, plus buttons to open the fullscreen map or leave the tour.
 * The anchor, activity, guide id and product identifier are fixed at construction, which also
 * styles the panels. Each refresh stores the given stop and recomputes every field from it and the
 * stored en-route flag. The time and distance calculators are created on the first refresh and
 * reused after that.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.RoundedCornerOutlineProvider;

import java.util.List;

public class TourProgressPopupView extends TourPopupView {

    private final String productIdentifier;
    private final long guideId;
    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;

    private TextView stopsVisited;
    private TextView nextStopHeader;
    private TextView nextStopName;
    private TextView timeRemaining;
    private View viewMap;
    private View exitTour;
    private Boolean isRemote;
    private TourTimeCalculator tourTimeCalculator;
    private TourDistanceCalculator tourDistanceCalculator;
    private GuideTourStop tourStop;

    /**
     * Finishes the hosting activity, which ends the whole tour screen rather than just closing the
     * popup.
     */
    private View.OnClickListener exitTourClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TourProgressPopupView.this.activity.finish();
        }
    };

    /**
     * Does nothing until refresh has supplied a stop; otherwise it opens the fullscreen map for
     * this guide and the stop's tour, then dismisses the popup.
     */
    private View.OnClickListener viewMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TourProgressPopupView.this.tourStop != null) {
                TourFullscreenMapActivity.start(TourProgressPopupView.this.activity, TourProgressPopupView.this.guideId, TourProgressPopupView.this.tourStop.getTourId());
                dismiss();
            }
        }
    };

    public TourProgressPopupView(View anchor, Activity activity, String productIdentifier, long guideId, boolean isRemote) {
        super(anchor, activity);

        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        this.tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        this.tourPreferences = Persistence.TOUR_PREFERENCES.get();
        View contentView = popup.getContentView();
        stopsVisited = (TextView)contentView.findViewById(R.id.stopsVisited);
        nextStopHeader = (TextView)contentView.findViewById(R.id.stopHeader);
        nextStopName = (TextView)contentView.findViewById(R.id.nextStop);
        timeRemaining = (TextView)contentView.findViewById(R.id.timeRemaining);
        viewMap = contentView.findViewById(R.id.viewMap);
        viewMap.setOnClickListener(viewMapClickListener);
        exitTour = contentView.findViewById(R.id.exitTour);
        exitTour.setOnClickListener(exitTourClickListener);

        // Rounded corners on a background slightly offset from the layer color
        int backgroundColor = AppThemeUtil.getColor(anchor.getContext(), R.color.layer_bgd);

        // Bright backgrounds are darkened by 0.08 and dark ones lightened by 0.08, so the two
        // panels stand out from the layer in either theme.
        boolean isBright = ColorUtil.isBright(backgroundColor);
        int adjustedBgColor;
        if (isBright) {
            adjustedBgColor = ColorUtil.darkenColorByAmount(backgroundColor, .08f, true);
        }
        else {
            adjustedBgColor = ColorUtil.lightenColorByAmount(backgroundColor, .08f, true);
        }

        RoundedCornerOutlineProvider outlineProvider = new RoundedCornerOutlineProvider(activity.getResources().getDimension(R.dimen.popup_corner_radius));
        stopsVisited.setBackgroundColor(adjustedBgColor);
        stopsVisited.setOutlineProvider(outlineProvider);

        timeRemaining.setBackgroundColor(adjustedBgColor);
        timeRemaining.setOutlineProvider(outlineProvider);

        this.isRemote = isRemote;

        createBackground();
    }

    /**
     * A transparent popup background lets the rounded outline of contentRootView show as the
     * popup's visible shape.
     */
    private void createBackground() {
        int transparentColor = AppThemeUtil.getColor(container.getContext(), R.color.transparent);
        popup.setBackgroundDrawable(new ColorDrawable(transparentColor));
        View contentRoot = container.findViewById(R.id.contentRootView);
        contentRoot.setOutlineProvider(new RoundedCornerOutlineProvider(activity));
    }

    /**
     * Finds the stop whose rank is exactly the given rank plus 1.0, so ranks must be whole,
     * consecutive numbers. For example, rank 2 finds rank 3. It returns null after the last stop.
     */
    private GuideTourStop getNextStop(GuideTourStop tourStop) {
        double targetRank = tourStop.getRank() + 1.0;
        GuideTourStop next = null;
        List<GuideTourStop> tourStops = tourPersistence.getTourStops(tourStop.getTourId());
        for (GuideTourStop stop: tourStops) {
            if (stop.getRank().doubleValue() == targetRank) {
                next = stop;
                break;
            }
        }
        return next;
    }



    private boolean isEnrouteToNextStop(GuideTourStop tourStop) {
        return tourPreferences.isEnrouteToStop(productIdentifier, tourStop.getTourId());
    }

    /**
     * If en route, the header reads as walking to the stop; otherwise, and when no stop is given,
     * it reads as next stop.
     */
    private void setHeader(GuideTourStop stop) {
        int headerText;
        if (stop != null) {
            boolean isEnroute = isEnrouteToNextStop(stop);
            headerText = isEnroute ? R.string.YOU_ARE_CURRENTLY_WALKING_TO : R.string.NEXT_STOP;
        }
        else {
            headerText = R.string.NEXT_STOP;
        }

        nextStopHeader.setText(headerText);
    }

    /**
     * Counts visited stops by the same rule as the progress ring. For example, rank 2 on arrival
     * in a five-stop tour shows "3 / 5".
     */
    private void setNumStopsVisited(GuideTourStop tourStop) {
        if (tourStop != null) {
            List<GuideTourStop>  tourStops = tourPersistence.getTourStops(tourStop.getTourId());
            int visitedStops = (tourStop.getRank() != null ? tourStop.getRank().intValue() : -1);

            visitedStops = isEnrouteToNextStop(tourStop) ? visitedStops : visitedStops + 1;

            String stopsVisitedText = visitedStops + " / " + tourStops.size();
            stopsVisited.setText(stopsVisitedText);
        }
    }

    /**
     * When en route, the given stop is itself the destination. After arriving, the next stop by
     * rank is shown instead, or ALL_DONE when none follows.
     */
    private void setStopName(GuideTourStop tourStop) {
        if (tourStop != null) {
            boolean isEnroute = isEnrouteToNextStop(tourStop);
            if (isEnroute) {
                nextStopName.setText(tourStop.getName());
            }
            else {
                GuideTourStop nextStop = getNextStop(tourStop);
                if (nextStop != null) {
                    nextStopName.setText(nextStop.getName());
                }
                else {
                    nextStopName.setText(this.anchor.getContext().getString(R.string.ALL_DONE));
                }
            }
        }
    }

    /**
     * tourStop must not be null here. The calculators are built once, from the stop list of the
     * tour of the first stop passed in. The reached position, based on the en-route flag, drives
     * both the remaining distance and the remaining time, and isRemote is passed on to the time
     * estimate.
     */
    private void setTimeRemaining(GuideTourStop tourStop) {
        if (tourTimeCalculator == null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tourStop.getTourId());
            tourTimeCalculator = new TourTimeCalculator(tourPersistence, productIdentifier, tourStops);
            tourDistanceCalculator = new TourDistanceCalculator(tourPersistence, tourStops);
        }

        int rank = tourStop.getReachedStopPosition(isEnrouteToNextStop(tourStop));
        double distanceRemaining = tourDistanceCalculator.getDistanceRemainingMeters(rank);
        long remainingTime = tourTimeCalculator.getTimeRemaining(this.anchor.getContext(), rank, distanceRemaining, isRemote);
        String remainingTimeHumanReadable = tourTimeCalculator.intervalToHumanReadableTime(activity, remainingTime, false);
        timeRemaining.setText(remainingTimeHumanReadable);
    }

    @Override
    protected int getPopupResource() {
        return R.layout.view_tour_progress_popup;
    }

    /**
     * The stop is stored before the setters run, so the view-map button acts on the latest stop.
     */
    public void refresh(GuideTourStop tourStop) {
        this.tourStop = tourStop;
        setNumStopsVisited(this.tourStop);
        setStopName(this.tourStop);
        setTimeRemaining(this.tourStop);
        setHeader(this.tourStop);
    }

}
