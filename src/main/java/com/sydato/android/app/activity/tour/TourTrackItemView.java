/*
 * Shows one audio track of a tour as a list row: its image (or a placeholder generated from the
 * title), its title and its description. A tap either opens the tour navigation screen for that
 * track or first downloads the media the track still needs. Guide id, product identifier and tour
 * id are read from the hosting activity's intent at inflation, and bindObject then creates the
 * persistence, file manager, dialogs and metrics that clicks rely on, so a row must be bound
 * before it is tapped. A finished download navigates as the direct path does, a failed one opens a
 * retry dialog that can start the download again, and every navigation step casts the host to
 * TourTrackSelectionActivity.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.Collections;
import java.util.List;

public class TourTrackItemView extends ChameleonGBLinearLayout implements View.OnClickListener, Bindable<GuideTourMediaTrack> {

    private RoundedImageView tourTrackImage;
    private TextView tourTrackTitle;
    private TextView tourTrackDescription;

    /**
     * Set only by bindObject; onClick and both dialog listeners read it when they run, so they act
     * on the currently bound track.
     */
    private GuideTourMediaTrack mediaTrack;

    private DownloadMediaDialogFragment downloadMediaDialog;
    private RetryDownloadMediaDialogFragment retryDialog;

    private TourPersistence tourPersistence;
    private TourMediaFileManager tourMediaFileManager;
    private TourPreferences tourPreferences;

    /**
     * Stay 0 and null when the host intent has no extras; productIdentifier becomes "" only when
     * extras exist but hold no guide.
     */
    private long guideId;
    private long tourId;
    private String productIdentifier;

    private TourMetrics tourMetrics;

    public TourTrackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers the row as its own listener so a tap anywhere on it starts the track.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A track whose tour is null yields an empty list here and is treated as ready to play.
        List<String> requiredMedia = getRequiredMedia(mediaTrack.getGuideTour(), mediaTrack);

        if (requiredMedia.isEmpty()) {
            // Results are not used.
            tourPreferences.getCurrentStopPosition(productIdentifier, tourId);
            tourPreferences.getCurrentMediaTrack(productIdentifier, tourId);

            // Finishing the selection activity right after starting navigation keeps it out of the
            // back stack.
            TourNavigationActivity.start((TourTrackSelectionActivity) FragmentComponentManager.findActivity(getContext()), guideId, tourId, mediaTrack.getId(), productIdentifier);
            ((TourTrackSelectionActivity) FragmentComponentManager.findActivity(getContext())).finish();
        } else {
            // This first attempt logs the tour's own id and the track's id, while a retry goes
            // through getTourId and getTrackId.
            tourMetrics.enqueueAudioDownload(guideId, mediaTrack.getGuideTour().getId(), mediaTrack.getId());
            // The outcome of this download arrives in dialogProgressListener, attached in
            // bindObject.
            downloadMediaDialog.show((TourTrackSelectionActivity) FragmentComponentManager.findActivity(getContext()), requiredMedia);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tourTrackImage = (RoundedImageView) findViewById(R.id.tourTrackImage);
        tourTrackTitle = (TextView) findViewById(R.id.tourTrackTitle);
        tourTrackDescription = (TextView) findViewById(R.id.tourTrackDescription);

        // Reading extras here, before any bind, ensures guideId and productIdentifier are set when
        // bindObject opens the bundle and persistence.
        extractIntentExtras();
    }

    @Override
    public void bindObject(GuideTourMediaTrack mediaTrack) {
        this.mediaTrack = mediaTrack;

        // The same drawable serves as the final image when none is set and as the placeholder
        // while Picasso loads one.
        Drawable placeholderImg = AvatarPlaceholderDrawer.createAvatar(getContext(), mediaTrack.getTitle());

        // With an empty image the placeholder is shown and no image is loaded.
        if (TextUtils.isEmpty(mediaTrack.getImage())) {
            tourTrackImage.setImageDrawable(placeholderImg);
        } else {
            // The track's image is a path inside the product's guide bundle, resolved to a file
            // URI for Picasso.
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());

            Picasso.with(getContext())
                    .load(bundle.getFileUri(mediaTrack.getImage()))
                    .fit()
                    .centerCrop()
                    .placeholder(placeholderImg)
                    .into(tourTrackImage);
        }

        tourTrackTitle.setText(mediaTrack.getTitle());
        tourTrackDescription.setText(mediaTrack.getDescription());

        // Rebinding a recycled row recreates these collaborators and both dialogs for the new
        // track.
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);

        downloadMediaDialog = DownloadMediaDialogFragment.newInstance();
        downloadMediaDialog.setDialogProgressListener(dialogProgressListener);

        retryDialog = RetryDownloadMediaDialogFragment.newInstance();
        retryDialog.setActionClickListener(dialogActionClickListener);

        tourMetrics = new TourMetrics();
    }

    private void extractIntentExtras() {
        // Without an intent the id fields keep their defaults of 0 and null.
        if (((Activity) FragmentComponentManager.findActivity(getContext())).getIntent() == null) {
            return;
        }

        Bundle extras = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                guideId = guide != null ? guide.getGuideId() : 0;
                productIdentifier = guide != null ? guide.getProductIdentifier() : "";

                String tourIdString = extras.getString("id", "");
                // The tour id arrives as a string, e.g. "42" gives 42 and "" gives 0; "abc" throws
                // NumberFormatException, caught below, leaving guideId and productIdentifier as
                // already set.
                tourId = !TextUtils.isEmpty(tourIdString) ? Long.valueOf(tourIdString) : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null tour returns an empty list without asking the file manager, which onClick reads as
     * nothing to download.
     */
    private List<String> getRequiredMedia(GuideTour tour, GuideTourMediaTrack mediaTrack) {
        if (tour != null) {
            return tourMediaFileManager.getRequiredMedia((TourTrackSelectionActivity) FragmentComponentManager.findActivity(getContext()), tour.getId(), mediaTrack.getId());
        }

        return Collections.emptyList();
    }

    private DownloadMediaDialogFragment.DialogProgressListener dialogProgressListener = new DownloadMediaDialogFragment.DialogProgressListener() {
        @Override
        public void onComplete(long duration) {
            // Success is recorded with full progress (1f) and the cancelled flag false.
            tourMetrics.trackAudioDownload(true, 1f, duration, false);

            TourNavigationActivity.start((TourTrackSelectionActivity) FragmentComponentManager.findActivity(getContext()), guideId, tourId, mediaTrack.getId(), productIdentifier);
            ((TourTrackSelectionActivity) FragmentComponentManager.findActivity(getContext())).finish();
        }

        @Override
        public void onError(float downloadProgress, long duration) {
            // The partial progress reached before the failure is recorded before the retry dialog
            // appears.
            tourMetrics.trackAudioDownload(false, downloadProgress, duration, false);

            retryDialog.show((TourTrackSelectionActivity) FragmentComponentManager.findActivity(getContext()));
        }

        @Override
        public void onCancelled(float downloadProgress, long duration) {
            // A cancel only records metrics; the user stays on the selection screen.
            tourMetrics.trackAudioDownload(false, downloadProgress, duration, true);
        }
    };

    private RetryDownloadMediaDialogFragment.ActionClickListener dialogActionClickListener = new RetryDownloadMediaDialogFragment.ActionClickListener() {
        @Override
        public void onNegative() {
            retryDialog.dismiss();
        }

        @Override
        public void onPositive() {
            // The required media list is computed again rather than reused from the failed
            // attempt.
            tourMetrics.enqueueAudioDownload(guideId, getTourId(mediaTrack.getGuideTour()), getTrackId(mediaTrack.getGuideTour(), mediaTrack));
            downloadMediaDialog.show((TourTrackSelectionActivity) FragmentComponentManager.findActivity(getContext()), getRequiredMedia(mediaTrack.getGuideTour(), mediaTrack));
            // The retry dialog is dismissed only after the new download dialog has been shown.
            retryDialog.dismiss();
        }
    };

    private long getTourId(GuideTour tour) {
        // -1 marks a track with no tour in the metrics.
        return tour != null ? tour.getId() : -1;
    }

    /**
     * Uses the track id of the first tour media entry, e.g. entries with track ids 7 and 9 give 7;
     * -1 when the tour is null or has no media.
     */
    private long getTrackId(GuideTour tour, GuideTourMediaTrack mediaTrack) {
        long trackId = -1;
        if (tour != null) {
            List<GuideTourMedia> mediaList = tourPersistence.getTourMedia(tour.getId(), mediaTrack.getId());
            if (!mediaList.isEmpty()) {
                trackId = mediaList.get(0).getTrackId();
            }
        }

        return trackId;
    }
}
