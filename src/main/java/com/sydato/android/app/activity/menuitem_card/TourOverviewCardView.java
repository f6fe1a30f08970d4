/*
 * Shows a tour as a menu item card, with a headline, subtext, duration label and an action button
 * that opens the tour through the menu item's URL. setItem takes the tour id from the card URL's
 * id query parameter or, failing that, from the stored menu item's URL. When neither gives a
 * positive id it falls back to the guide's first tour, and the chosen id is kept in tourId for
 * later label updates. The constructor registers an observer with the host activity and detaching
 * removes it, so each resume recomputes whether the button offers viewing details or resuming.
 * Low-detail cards hide the button and duration and make the whole card the tap target.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.TourOverviewLabelCalculator;
import com.sydato.android.app.activity.tour.TourOverviewMapView;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.util.Util;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.Collections;
import java.util.List;

public class TourOverviewCardView extends MenuItemCardView {
    private final TourPersistence tourPersistence;

    private CardView cardView;
    private ImageView iconView;
    private TextView headlineView;
    private TextView subtextView;
    private TextView actionButton;
    private TextView durationView;
    private View highDetailView;
    private View lowDetailView;
    private TourOverviewMapView mapView;
    private Bundle savedInstanceState;
    private final TourPreferences tourPreferences;
    private long tourId;
    private final String ID = "id";

    public TourOverviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The guideId used below was set by the superclass constructor from the intent extras.
        this.activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        // Paired with the unregister in onDetachedFromWindow; while registered, resume events
        // reach setActionButtonLabel.
        this.activity.activityObservable.register(activityObserver);
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateToTourOverview();
        }
    };

    // Without a valid id, falls back to the first tour of the guide
    private GuideTour getTour(long tourId) {
        List<GuideTour> tours;
        // Any positive id is stored in tourId before the lookup, whatever the lookup returns.
        if (tourId > 0) {
            this.tourId = tourId;
            return tourPersistence.getGuideTour(tourId);
        } else {
            // A missing tour persistence is treated like a guide with no tours, which leaves
            // tourId unchanged and returns null.
            tours = tourPersistence != null ? tourPersistence.getGuideTours() : Collections.<GuideTour>emptyList();
            if (tours.isEmpty()) {
                return null;
            }
            this.tourId = tours.get(0).getId();
            return tours.get(0);
        }
    }

    /**
     * Reads the id query parameter from the stored menu item's URL; with no card the lookup uses
     * id 0. A missing or non-numeric value makes Long.valueOf throw NumberFormatException and
     * leaves 0, which getTour turns into the first-tour fallback.
     */
    private long getTourId() {
        MenuItemsPersistence persistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        GuideMenuItem guideMenuItem = persistence.getItem(card != null ? card.getId() : 0);

        long tourId = 0;
        if (guideMenuItem != null) {
            String tourIdStr = getMenuItemParameter(guideMenuItem, ID);
            try {
                tourId = Long.valueOf(tourIdStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return tourId;
    }

    /**
     * A negative stored stop position counts as the tour not yet started. With no tour found the
     * index stays 0 and the result is false.
     */
    private boolean isBeginningTour() {
        double currentStopIndex = 0;
        GuideTour tour = getTour(tourId);
        if (tour != null) {
            currentStopIndex = tourPreferences.getCurrentStopPosition(productIdentifier, tour.getId());
        }
        return currentStopIndex < 0;
    }

    /**
     * Re-reads the menu item so navigation and tracking use its stored URL and name; items without
     * a URL are ignored.
     */
    private void navigateToTourOverview() {
        if (card != null) {
            MenuItemsPersistence persistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
            GuideMenuItem guideMenuItem = persistence.getItem(card.getId());
            if (guideMenuItem != null && !TextUtils.isEmpty(guideMenuItem.getUrl())) {
                navigateToMenuItem(guideMenuItem.getId(), guideMenuItem.getUrl(), guideMenuItem.getName());
            }
        }
    }

    private void setActionButtonLabel() {
        boolean isBeginningTour = isBeginningTour();
        // True gives the view-details label, false gives the resume label.
        actionButton.setText(isBeginningTour ? R.string.VIEW_TOUR_DETAILS : R.string.RESUME_TOUR);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        activity.activityObservable.unregister(activityObserver);
    }

    @Override
    protected void onFinishInflate() {
        // The superclass binds its own views first, including the click listener on cardView,
        // which the overridden onCardClick makes inert here.
        super.onFinishInflate();

        cardView = (CardView) findViewById(R.id.cardView);
        iconView = (ImageView) findViewById(R.id.iconView);
        mapView = (TourOverviewMapView) findViewById(R.id.mapView);
        headlineView = (TextView) findViewById(R.id.title);
        subtextView = (TextView) findViewById(R.id.subtext);
        actionButton = (TextView) findViewById(R.id.actionButton);
        durationView = (TextView) findViewById(R.id.durationView);
        highDetailView = findViewById(R.id.highDetailView);
        lowDetailView = findViewById(R.id.lowDetailView);

        actionButton.setOnClickListener(actionClickListener);
        // Runs before setItem, so tourId is still 0 and the label reflects the guide's first tour
        // until the next onResume recomputes it with the tourId that setItem chose.
        setActionButtonLabel();
    }

    /**
     * Disables the inherited whole-card tap, so high-detail cards navigate only through the action
     * button.
     */
    @Override
    protected void onCardClick() {
        // no-op
    }

    @Override
    public void setItem(MenuItemCard item) {
        // A null item leaves the card untouched.
        if (item == null) return;
        super.setItem(item);
        card = item;
        Uri uri = Uri.parse(item.getUrl());
        // Example: a URL with id=12 selects tour 12; a URL without an id falls back to getTourId
        // and then, if that gives 0, to the first tour.
        long id = TextUtils.isEmpty(uri.getQueryParameter(ID)) ? getTourId() : Long.parseLong(uri.getQueryParameter(ID));
        GuideTour tour = getTour(id);
        if (tour != null) {
            setHeadlineText(tour);
            setSubText(tour);
            setDuration(tour);
        }
        // The map is hidden at every detail level.
        mapView.setVisibility(GONE);
        // Low and medium cards switch to the compact layout and let a tap anywhere on the card
        // open the tour.
        if (!item.isDisplayTypeHigh()) {
            actionButton.setVisibility(GONE);
            durationView.setVisibility(GONE);
            highDetailView.setVisibility(GONE);
            lowDetailView.setVisibility(VISIBLE);
            cardView.setOnClickListener(actionClickListener);
        }
    }

    /**
     * The label is computed from the tour's stop list; nothing is set when tour persistence is
     * missing.
     */
    private void setDuration(GuideTour tour) {
        if (tourPersistence != null) {
            List tourStops = tourPersistence.getTourStops(tour.getId());
            TourOverviewLabelCalculator labelCalculator = new TourOverviewLabelCalculator(getContext(), tourPersistence, productIdentifier, tourStops);
            String label = labelCalculator.getLabel();
            durationView.setText(label);
        }
    }

    private void setHeadlineText(GuideTour tour) {
        String headline = tour.getHeadline();
        if (!TextUtils.isEmpty(headline)) {
            headlineView.setText(headline);
        }
    }

    private void setMapView() {
        boolean googlePlayServicesAvailable = Util.isGooglePlayServicesAvailable(getContext());
        mapView.setVisibility(googlePlayServicesAvailable ? VISIBLE : GONE);
        mapView.setClickable(false);
    }

    /**
     * Without a description, the subtext falls back to a formatted string containing the tour
     * name.
     */
    private void setSubText(GuideTour tour) {
        String subtext = tour.getHeadlineDescription();
        if (!TextUtils.isEmpty(subtext)) {
            subtextView.setText(subtext);
        } else {
            String text = getContext().getString(R.string.TOUR_OVERVIEW_CARD_SUBTEXT, tour.getName());
            subtextView.setText(text);
        }
    }

    /**
     * Only onResume and onPostCreate add behaviour; the other callbacks just forward to the
     * defaults.
     */
    final private ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Refreshes the label because the current stop may have changed while the activity was
            // paused.
            setActionButtonLabel();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            // Keeps the activity's saved state on this view.
            TourOverviewCardView.this.savedInstanceState = savedInstanceState;
        }
    };

    /**
     * Separate from the superclass's private field of the same name, which this class cannot
     * reach.
     */
    private final ObservableActivity activity;
}
