/*
 * A stop page in the tour navigation pager. The constructor reads the guide, tour and track ids
 * from the hosting activity's intent and fetches the guide's tour persistence. onFinishInflate
 * wires up the child views with those ids, and refresh fills the page from one stop's images and
 * media. onPageSelected saves the stop as the tour's position and may start the audio, while
 * onNextPage and onSkipToStop clean up the player.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.audio.AudioUtil;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.List;

/**
 * Tour navigation page shown at a stop: its name, first image (opening the stop's gallery), the
 * image's description and the stop audio of the chosen track. Reaching the page records the stop
 * as the current position of the tour.
 */
public class TourStopView extends RelativeLayout implements NavigationPageView {

    private final ObservableActivity activity;
    private long guideId;
    private long tourId;
    private long trackId;
    private String productIdentifier = "";
    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;

    private GuideTourStop tourStop;
    private TextView stopName;
    private ImageView stopImage;
    private TourDescriptionView description;
    private TourAudioPlayerView audioPlayerView;
    private TourProgressIndicatorView progressIndicator;
    private TourSkipDestinationFabView skipDestinationFabView;
    private NavigationPageClickListener pageClickListener;

    public TourStopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context may be wrapped by Hilt, so the activity is looked up rather than cast
        // directly from the context.
        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        // Must run before the persistence lookup below, which is keyed by the guide id read here.
        extractIntentExtras();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
    }

    private void extractIntentExtras() {
        Bundle extras = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        if (extras == null) {
            return;
        }
        // Any runtime failure while reading the extras is logged, and fields not yet assigned keep
        // their defaults: an empty product identifier and ids of 0.
        try {
            Guide guide = new GuideParams(extras).getGuide();
            productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            guideId = guide != null ? guide.getGuideId() : 0;
            // Bundle.getLong returns 0 when the key is absent.
            tourId = extras.getLong("id");
            trackId = extras.getLong("trackId");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));
        stopName = (TextView) findViewById(R.id.stopName);
        stopImage = (ImageView) findViewById(R.id.stopImage);
        stopImage.setOnClickListener(v -> {
            if (tourStop != null) {
                TourGalleryActivity.start(activity, guideId, tourStop.getId());
            }
        });
        description = (TourDescriptionView) findViewById(R.id.description);
        // These setters rely on ids read in the constructor, which runs before inflation finishes.
        description.setGuide(guideId);
        audioPlayerView = (TourAudioPlayerView) findViewById(R.id.audioPlayer);
        audioPlayerView.setIconTintColor(R.color.app_bgd_icon_primary);
        progressIndicator = (TourProgressIndicatorView) findViewById(R.id.progressIndicator);
        progressIndicator.themeForStop();
        skipDestinationFabView = (TourSkipDestinationFabView) findViewById(R.id.skipToDestination);
        skipDestinationFabView.themeForStop();
        skipDestinationFabView.setTour(productIdentifier, guideId, tourId);
        findViewById(R.id.nextStop).setOnClickListener(v -> {
            if (pageClickListener != null) {
                pageClickListener.onNextClicked();
            }
        });
    }

    /**
     * A null stop clears the name and refreshes the indicator, then returns; image, description
     * and audio are left as they were.
     */
    public void refresh(GuideTourStop tourStop) {
        this.tourStop = tourStop;
        stopName.setText(tourStop != null ? tourStop.getName() : "");
        progressIndicator.refresh(tourStop);
        // Without persistence or a product identifier, the page shows only the name and progress.
        if (tourStop == null || tourPersistence == null || TextUtils.isEmpty(productIdentifier)) {
            return;
        }
        GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
        List<GuideTourStopImage> images = tourPersistence.getTourStopImages(tourStop.getId());
        Uri imageUri = null;
        if (!images.isEmpty()) {
            // Only the first image is used: its file comes from the guide bundle and its
            // description fills the description view.
            imageUri = bundle.getFileUri(images.get(0).getImage());
            Picasso.with(getContext()).load(imageUri).fit().centerCrop().into(stopImage);
            description.setDescription(images.get(0).getDescription());
        }
        // Image and description are hidden together when the stop has no images.
        stopImage.setVisibility(images.isEmpty() ? GONE : VISIBLE);
        description.setVisibility(images.isEmpty() ? GONE : VISIBLE);

        // The track id from the intent selects which of the stop's media is played.
        GuideTourMedia media = tourPersistence.getTourMediaByTrack(trackId, tourStop.getId(), false);
        audioPlayerView.setAudioUri(new TourMediaFileManager(productIdentifier, tourPersistence).getMediaFileUri(getContext(), media));
        // GuideSet looks guides up by an int id, so the long guide id is narrowed here.
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        audioPlayerView.setAudioMetadata(AudioUtil.createMediaMetadata(tourPersistence, tourStop, guide, imageUri));
        // The played event's tour id comes from the stop, not from the intent's tour id.
        audioPlayerView.setTrackerEvent(new TourMetrics().createAudioPlayedTrackerEvent(guideId, tourStop.getTourId(), media));
        // Checked after the URI and metadata are set, so it reflects this stop's media.
        audioPlayerView.setVisibility(audioPlayerView.isAudioAvailable() ? VISIBLE : GONE);
    }

    public void setAudioService(AudioPlayerService audioService) {
        audioPlayerView.setAudioService(audioService);
    }

    /** The stop is reached: it becomes the tour's current position and its audio starts. */
    @Override
    public void onPageSelected() {
        // The position is saved only when the stop has a rank and the guide is known. The rank
        // becomes the float stop position, and the en-route flag is cleared because the stop is
        // now reached.
        if (tourStop != null && tourStop.getRank() != null && !TextUtils.isEmpty(productIdentifier)) {
            tourPreferences.setCurrentStopPosition(productIdentifier, tourStop.getTourId(), tourStop.getRank().floatValue());
            tourPreferences.setEnrouteToStop(productIdentifier, tourStop.getTourId(), false);
        }
        progressIndicator.refresh(tourStop);
        if (audioPlayerView.shouldAutoplay()) {
            audioPlayerView.play();
        }
    }

    @Override
    public void onNextPage() {
        // Leaving the page, by next or by skip, cleans up the player.
        audioPlayerView.cleanup();
    }

    @Override
    public void onSkipToStop() {
        audioPlayerView.cleanup();
    }

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener clickListener) {
        pageClickListener = clickListener;
    }
}
