package com.sydato.android.app.activity.tour;

import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourMediaTrack;

import java.util.List;

/**
 * Popup under the overview's action button of a started tour: resume at the saved stop (on the
 * saved media track when the tour has several) or start the tour over.
 */
public class TourResumePopupView extends TourPopupView {

    private final TourPreferences tourPreferences;
    private final String productIdentifier;
    private final TextView resumeView;
    private final TextView trackView;
    private final View startOverView;

    public TourResumePopupView(View anchor, ObservableActivity activity, TourPreferences tourPreferences,
                               String productIdentifier, long guideId) {
        super(anchor, activity);
        this.tourPreferences = tourPreferences;
        this.productIdentifier = productIdentifier;
        resumeView = (TextView) container.findViewById(R.id.resumeTour);
        trackView = (TextView) container.findViewById(R.id.resumeTrack);
        startOverView = container.findViewById(R.id.startOver);
    }

    @Override
    protected int getPopupResource() {
        return R.layout.view_tour_resume_popup;
    }

    /** Shows the stop label and the saved track; each choice dismisses the popup after its listener. */
    public void bind(String stopName, List<GuideTourMediaTrack> tracks,
                     final View.OnClickListener resumeListener, final View.OnClickListener beginListener) {
        resumeView.setText(activity.getString(R.string.TOUR_RESUME_AT_STOP, stopName));
        String trackTitle = null;
        if (tracks != null && tracks.size() > 1) {
            long currentTrackId = tourPreferences.getCurrentMediaTrack(productIdentifier, tracks.get(0).getTourId());
            for (GuideTourMediaTrack track : tracks) {
                if (track.getId() == currentTrackId) {
                    trackTitle = track.getTitle();
                }
            }
        }
        trackView.setText(trackTitle);
        trackView.setVisibility(trackTitle != null ? View.VISIBLE : View.GONE);
        resumeView.setOnClickListener(v -> {
            dismiss();
            resumeListener.onClick(v);
        });
        startOverView.setOnClickListener(v -> {
            dismiss();
            beginListener.onClick(v);
        });
    }
}
