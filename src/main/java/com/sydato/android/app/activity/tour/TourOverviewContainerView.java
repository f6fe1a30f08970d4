/*
 * Shows an overview of one guide tour: a cover image, the name, the description, the stop names, a
 * duration label and a map, plus an action button to begin or resume the tour. The constructor
 * reads the guide and tour from the hosting activity's intent extras, looks up persistence for
 * that guide, and registers an activity observer. onFinishInflate binds the child views, and
 * setTourId reloads the media tracks and refreshes every section. The action button opens a resume
 * popup when the tour is already started, otherwise a local/remote fork. Picking a fork records
 * the tour type, then starts navigation directly, after a media download, or through track
 * selection when the tour does not have exactly one track.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.android.view.GBWebView;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.component.BaseBottomSheetDialog;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.Util;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Expects inflated children with the ids looked up in onFinishInflate; the description child must
 * also be a GBWebView.
 */
public class TourOverviewContainerView extends RelativeLayout {

    private TourOverviewMapView mapView;
    private ImageView coverImageView;
    private TextView nameView;
    private TextView beginTourLabel;
    private TextView durationView;
    private TourDescriptionView descriptionView;
    private TourOverviewStopsView stopListView;
    private TourResumePopupView resumePopupView;
    private View actionButton;
    /**
     * Created lazily on first use and reused afterwards, so its click listeners are attached only
     * once.
     */
    private TourRemoteForkSheetDialog remoteFork;

    /**
     * Both dialogs are recreated on every single-track beginNewTour; the listeners below always
     * act on the latest pair.
     */
    private DownloadMediaDialogFragment downloadMediaDialog;
    private RetryDownloadMediaDialogFragment retryDialog;
    /**
     * Media tracks of the current tour, loaded in the constructor and again in setTourId;
     * tracks.get(0) is read only on the single-track path.
     */
    private List<GuideTourMediaTrack> tracks;

    // parameters
    private long tourId;
    private String productIdentifier;
    /**
     * Stays 0 when the extras carry no guide.
     */
    private long guideId = 0;
    private GuideParams params;

    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;
    private TourMediaFileManager tourMediaFileManager;
    private final TourMetrics tourMetrics;
    private final ObservableActivity activity;

    public TourOverviewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must resolve to an ObservableActivity, or this cast throws; the registration
        // is paired with the unregister in onDetachedFromWindow.
        activity = ((ObservableActivity) FragmentComponentManager.findActivity(context));
        activity.activityObservable.register(activityObserver);
        // Must run before the persistence lookups, which depend on guideId and productIdentifier.
        extractIntentExtras();
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        // Persistence is per guide and may be null; most readers below check for that.
        tourPersistence =  Persistence.TOUR_PERSISTENCE.get(guideId);
        tourMetrics = new TourMetrics();
        tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);
        if (tourPersistence != null) {
            tracks = tourPersistence.getTourMediaTracks(tourId);
        }
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    private void beginNewTour(TourType type) {
        setTourType(type);
        // With exactly one track there is nothing to choose. Zero or several tracks go to track
        // selection instead.
        if (tracks.size() == 1) {
            downloadMediaDialog = DownloadMediaDialogFragment.newInstance();
            downloadMediaDialog.setDialogProgressListener(dialogProgressListener);
            retryDialog = RetryDownloadMediaDialogFragment.newInstance();
            retryDialog.setActionClickListener(dialogActionClickListener);
            List<String> requiredMediaUrls = getRequiredMedia(getTour(), tracks.get(0));
            // An empty list means no media needs downloading, so navigation starts at once with
            // the only track.
            if (requiredMediaUrls.isEmpty()) {
                TourNavigationActivity.start(
                        (Activity) FragmentComponentManager.findActivity(getContext()),
                        guideId,
                        tourId,
                        tracks.get(0).getId(),
                        productIdentifier);
            } else {
                // On success, dialogProgressListener.onComplete starts navigation; on failure,
                // onError offers a retry.
                downloadMediaDialog.show((Activity) FragmentComponentManager.findActivity(getContext()), requiredMediaUrls);
            }
        } else {
            TourTrackSelectionActivity.start(getContext(), guideId, tourId);
        }
    }

    private void extractIntentExtras() {
        // An early return leaves the defaults: tourId 0, guideId 0, productIdentifier null and
        // params null.
        if (activity.getIntent() == null) return;
        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        try {
            params = new GuideParams(extras);
            Guide guide = params.getGuide();
            guideId = (guide != null) ? guide.getGuideId() : 0;
            productIdentifier = (guide != null) ? guide.getProductIdentifier() : "";
            // The tour id arrives as the string extra "id". For example, "42" becomes 42, and an
            // empty value gives 0.
            String tourIdStr = extras.getString("id", "");
            tourId = !TextUtils.isEmpty(tourIdStr) ? Long.valueOf(tourIdStr) : 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private List<String> getRequiredMedia(GuideTour tour, GuideTourMediaTrack track) {
        // A null tour yields an empty list, which beginNewTour treats as nothing to download.
        return tour != null ? tourMediaFileManager.getRequiredMedia(getContext(), tour.getId(), track.getId()) : Collections.<String>emptyList();
    }

    private void refresh() {
        // Map visibility is updated even when no tour is found.
        setMapView();
        GuideTour tour = getTour();
        if (tour != null) {
            setCoverImage(tour);
            setName(tour);
            setDescription(tour);
            setStopList(tour);
            setDuration(tour);
            setActionButtonLabel();
            mapView.refresh();
        }
    }

    private void resetTour() {
        // Clears the stored progress of this one tour only, passed as a one-element list.
        tourPreferences.reset(productIdentifier, Arrays.asList(tourId));
        mapView.refresh();
        setActionButtonLabel();
    }

    private void resumeTour() {
        // Resumes with the stored track rather than tracks.get(0), so this also works for tours
        // with several tracks.
        long currentTrackId = tourPreferences.getCurrentMediaTrack(productIdentifier, tourId);
        TourNavigationActivity.start(activity, guideId, tourId, currentTrackId, productIdentifier);
    }

    private void setActionButtonLabel() {
        if (getTour() == null) return;
        boolean tourStarted = getTour().isTourStarted(productIdentifier);
        int beginTourLabel = (tourStarted) ? R.string.RESUME_TOUR : R.string.BEGIN_TOUR;
        this.beginTourLabel.setText(beginTourLabel);
    }

    private void setCoverImage(GuideTour tour) {
        int placeholder = R.drawable.cover_placeholder;
        // Without a product identifier there is no bundle to resolve the cover file, so the
        // placeholder itself is loaded as the image.
        if (!TextUtils.isEmpty(productIdentifier)) {
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
            Picasso.with(getContext())
                    .load(bundle.getFileUri(tour.getCover()))
                    .fit()
                    .centerCrop()
                    .placeholder(placeholder)
                    .into(coverImageView);
        } else {
            Picasso.with(getContext())
                    .load(placeholder)
                    .fit()
                    .centerCrop()
                    .placeholder(placeholder)
                    .into(coverImageView);
        }
    }

    private void setName(GuideTour tour) {
        nameView.setText(tour.getName());
    }

    private void setDescription(GuideTour tour) {
        String description = (tour != null) ? tour.getDescription() : "";
        descriptionView.setDescription(description);
    }

    private void setDuration(GuideTour tour) {
        if (tourPersistence == null) return;
        List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
        // The label is computed by TourOverviewLabelCalculator from this tour's stops.
        String duration = new TourOverviewLabelCalculator(getContext(), tourPersistence, productIdentifier, stops).getLabel();
        durationView.setText(duration);
    }

    private void setMapView() {
        boolean googlePlayServicesAvailable = Util.isGooglePlayServicesAvailable(getContext());
        // The map is hidden whenever Google Play services are unavailable.
        mapView.setVisibility(googlePlayServicesAvailable ? VISIBLE : GONE);
    }

    private void setStopList(GuideTour tour) {
        // With no persistence, the stop list is left as it was.
        if (tourPersistence == null) return;
        List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
        List<String> stopNames = new ArrayList();
        for (GuideTourStop stop : stops) {
            stopNames.add(stop.getName());
        }
        stopListView.setStops(stopNames);
    }

    private void setTourType(TourType tourType) {
        // Stored as the enum constant's name, for example "LOCAL".
        tourPreferences.setTourType(productIdentifier, tourId, tourType.name());
    }

    private void showBeginNewTourFork() {
        if (remoteFork == null) {
            remoteFork = new TourRemoteForkSheetDialog(getContext());
            // Each choice records the tour type inside beginNewTour before anything is launched,
            // then closes the sheet.
            remoteFork.setIsLocalClickListener(v -> {
                beginNewTour(TourType.LOCAL);
                remoteFork.dismiss();
            });
            remoteFork.setIsRemoteClickListener((v) -> {
                beginNewTour(TourType.REMOTE);
                remoteFork.dismiss();
            });
        }
        // Skips the call when the sheet is already visible, so a second tap does not show it
        // twice.
        if (remoteFork != null && !remoteFork.isShowing()) {
            remoteFork.show();
        }
    }

    private void showStartOptions(float currentStop) {
        // Ranks are looked up one past the stored position. For example, a stored position of 2.0
        // queries rank 3, and a stop with rank 3 is labelled "4". If no such stop or rank exists,
        // the label falls back to "1".
        GuideTourStop stop = tourPersistence.getTourStopByRank(tourId, currentStop + 1);
        int resumeRank = (stop != null && stop.getRank() != null) ? stop.getRank().intValue() : -1;
        String stopName = String.valueOf(resumeRank >= 0 ? resumeRank + 1 : 1);
        if (resumePopupView == null) {
            // Created once, anchored to the action button, and rebound on each show with the
            // current tracks and listeners.
            resumePopupView = new TourResumePopupView(actionButton, activity, tourPreferences, productIdentifier, guideId);
        }
        resumePopupView.bind(stopName, tracks, resumeTourListener, beginTourListener);
        if (!resumePopupView.isShowing()) {
            resumePopupView.show();
        }
    }

    private GuideTour getTour() {
        if (tourPersistence == null) return null;
        // A positive id is looked up directly, and the result may be null.
        if (tourId > 0) return tourPersistence.getGuideTour(tourId);
        // no tour id given: fall back to the first tour of the guide
        List<GuideTour> tours = tourPersistence.getGuideTours();
        if (!tours.isEmpty()) {
            // Side effect: tourId adopts the first tour's id, so later preference and navigation
            // calls use it.
            tourId = tours.get(0).getId();
        }
        return (!tours.isEmpty()) ? tours.get(0) : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // unregister the activity observer
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TourActivity tourActivity = null;
        try {
            // When the host is not a TourActivity, the cast fails and the toolbar is hidden below.
            tourActivity = (TourActivity) FragmentComponentManager.findActivity(getContext());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (toolbar != null && tourActivity != null) {
            tourActivity.setSupportActionBar(toolbar);
            // No up arrow is shown in large-tablet landscape mode.
            if (!Util.isLargeTabletLandscapeMode(getContext())) {
                if (tourActivity.getSupportActionBar() != null) {
                    tourActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    ActionBarUtil.setBackButtonIcon(tourActivity, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
                }
            }
            ActionBarUtil.setOverflowIcon(toolbar, R.drawable.ic_actionbar_overflow, R.color.navbar_icon_primary);
        } else {
            // hide toolbar
            if (toolbar != null) toolbar.setVisibility(GONE);
        }
        // widgets
        mapView = (TourOverviewMapView) findViewById(R.id.mapView);
        coverImageView = (ImageView) findViewById(R.id.coverImage);
        nameView = (TextView) findViewById(R.id.name);
        durationView = (TextView) findViewById(R.id.tourDuration);
        descriptionView = (TourDescriptionView) findViewById(R.id.description);
        stopListView = (TourOverviewStopsView) findViewById(R.id.stopList);
        actionButton = findViewById(R.id.actionButton);
        actionButton.setOnClickListener(actionClickListener);
        ImageView actionIcon = (ImageView) findViewById(R.id.actionIcon);
        actionIcon.setImageDrawable(DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd));
        beginTourLabel = (TextView) findViewById(R.id.beginTourLabel);
        // Sets the label immediately; it returns early when no tour can be resolved yet.
        setActionButtonLabel();
        mapView.refresh();
        ((GBWebView) descriptionView).setGuide(guideId);
    }

    /**
     * Public entry point that switches the shown tour; it uses mapView, so it must be called after
     * inflation.
     */
    public void setTourId(long tourId) {
        this.tourId = tourId;
        if (tourPersistence != null) {
            this.tracks = tourPersistence.getTourMediaTracks(tourId);
        }
        mapView.setTourId(tourId);
        refresh();
    }

    private DownloadMediaDialogFragment.DialogProgressListener dialogProgressListener = new DownloadMediaDialogFragment.DialogProgressListener() {
        @Override
        public void onCancelled(float progress, long trackId) {
            // A cancelled download is only recorded with its progress; navigation is not started.
            tourMetrics.trackAudioDownload(false, progress, trackId, true);
        }

        @Override
        public void onComplete(long trackId) {
            tourMetrics.trackAudioDownload(true, 1f, trackId, false);
            // Navigation always uses the single track, matching the only case in which the
            // download dialog is shown.
            TourNavigationActivity.start(
                    (Activity) FragmentComponentManager.findActivity(getContext()),
                    guideId,
                    tourId,
                    tracks.get(0).getId(),
                    productIdentifier
            );
            // Posted so the refresh runs after this callback returns, updating the label and
            // sections once navigation has been launched.
            getRootView().post(() -> refresh());
        }

        @Override
        public void onError(float progress, long trackId) {
            tourMetrics.trackAudioDownload(false, progress, trackId, false);
            // A failed download is recorded, then the retry dialog is offered.
            retryDialog.show((Activity) FragmentComponentManager.findActivity(getContext()));
        }
    };

    private RetryDownloadMediaDialogFragment.ActionClickListener dialogActionClickListener = new RetryDownloadMediaDialogFragment.ActionClickListener() {
        @Override
        public void onNegative() {
            retryDialog.dismiss();
        }

        @Override
        public void onPositive() {
            // Retrying enqueues the download again and reshows the dialog with a freshly computed
            // list of required media.
            tourMetrics.enqueueAudioDownload(guideId, tourId, tracks.get(0).getId());
            downloadMediaDialog.show(
                    (Activity) FragmentComponentManager.findActivity(getContext()),
                    getRequiredMedia(getTour(), tracks.get(0))
            );
            retryDialog.dismiss();
        }
    };

    private OnClickListener resumeTourListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resumeTour();
        }
    };

    private OnClickListener beginTourListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Beginning a tour that was already started first wipes its stored progress, then asks
            // local or remote.
            resetTour();
            showBeginNewTourFork();
        }
    };

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onResume() {
            super.onResume();
            // Refreshed on each resume so the map and the begin/resume label reflect progress
            // saved in preferences while other screens were in front.
            mapView.refresh();
            setActionButtonLabel();
        }
    };

    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored stop position is read up front but is used only when the tour is already
            // started.
            float currentStop = tourPreferences.getCurrentStopPosition(productIdentifier, tourId);
            GuideTour tour = getTour();
            if (tour != null) {
                boolean tourStarted = tour.isTourStarted(productIdentifier);
                // A started tour offers resume or restart in the popup, while a fresh tour goes
                // straight to the local/remote choice.
                if (tourStarted) {
                    showStartOptions(currentStop);
                } else {
                    showBeginNewTourFork();
                }
            }
        }
    };
}
