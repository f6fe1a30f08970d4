/*
 * Shows tour progress as a ring filled to the number of visited stops out of the tour's stop
 * count. The guide and product identifier come from the hosting activity's launch extras, and the
 * guide id selects the tour persistence used to count stops. After inflation, refresh updates the
 * ring and its spoken description from a given stop. themeForEnroute and themeForStop restyle the
 * ring, icon and background circle for the two states.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.List;

public class TourProgressIndicatorView extends FrameLayout {

    private final ObservableActivity activity;
    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;
    /**
     * Stays 0 when the extras are absent, have no guide, or fail to parse.
     */
    private long guideId = 0;
    private String productIdentifier;
    private ProgressBar progressRing;
    private ImageView progressIcon;
    private ImageView backgroundCircle;

    public TourProgressIndicatorView(Context context) {
        this(context, null);
    }

    public TourProgressIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * extractIntentExtras must run before TOUR_PERSISTENCE.get, because that lookup is keyed by
     * the guideId it fills in. In the layout editor no activity exists, so the activity and both
     * persistence fields are left null.
     */
    public TourProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.activity = ((ObservableActivity) FragmentComponentManager.findActivity(context));
            extractIntentExtras();
            tourPersistence = Persistence.TOUR_PERSISTENCE.get(this.guideId);
            tourPreferences = Persistence.TOUR_PREFERENCES.get();
        } else {
            this.activity = null;
            this.tourPersistence = null;
            this.tourPreferences = null;
        }
    }

    /**
     * A RuntimeException from parsing the extras is printed and swallowed, leaving guideId 0 and
     * productIdentifier null. A parsed but missing guide instead gives "" and 0.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() != null) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                try {
                    GuideParams launchParams = new GuideParams(extras);
                    Guide guide = launchParams.getGuide();
                    productIdentifier = guide != null ? launchParams.getGuide().getProductIdentifier() : "";
                    guideId = guide != null ? guide.getGuideId() : 0L;
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isEnrouteToNextStop(GuideTourStop tourStop) {
        return tourPreferences.isEnrouteToStop(productIdentifier, tourStop.getTourId());
    }

    /**
     * The stop's rank counts the stops already done, and one more is added once the traveller has
     * arrived, meaning not en route. For example, rank 2 while en route shows 2 of N, and rank 2
     * on arrival shows 3 of N. A null rank gives -1, which becomes 0 on arrival. A null stop
     * leaves the ring unchanged.
     */
    private void setTourProgress(GuideTourStop tourStop) {
        if (tourStop != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tourStop.getTourId());
            int visitedStops = (tourStop.getRank() != null ? tourStop.getRank().intValue() : -1);
            visitedStops = isEnrouteToNextStop(tourStop) ? visitedStops : visitedStops + 1;
            progressRing.setMax(tourStops.size());
            progressRing.setProgress(visitedStops);
            setContentDescription(getContext().getString(R.string.TOUR_PROGRESS, visitedStops, tourStops.size()));
        }
    }

    /**
     * Binds the child views that refresh and both theme methods use; none of them check for null,
     * so those methods need inflation to be finished first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressRing = findViewById(R.id.progressRing);
        progressIcon = findViewById(R.id.progressIcon);
        backgroundCircle = findViewById(R.id.backgroundCircle);
    }

    public void refresh(GuideTourStop stop) {
        setTourProgress(stop);
    }

    /**
     * The ring's track takes the navbar icon color at a 0.55 alpha adjustment and the progress
     * takes the full color. The background circle is hidden.
     */
    public void themeForEnroute() {
        int iconTint = AppThemeUtil.getColor(getContext(), R.color.navbar_icon_primary);
        int iconTintTrans = ColorUtil.adjustAlpha(iconTint, 0.55f);

        progressRing.setProgressTintList(ColorStateList.valueOf(iconTint));
        progressRing.setBackgroundTintList(ColorStateList.valueOf(iconTintTrans));
        progressIcon.setColorFilter(iconTint);
        backgroundCircle.setVisibility(View.GONE);
    }

    /**
     * The ring progress is full white, its track white at a 0.4 alpha adjustment, and the icon
     * white at 0.9. The background circle is tinted with the black theme color at 0.7.
     */
    public void themeForStop() {
        int white = AppThemeUtil.getColor(getContext(), R.color.black);
        int iconColor = AppThemeUtil.getColor(getContext(), R.color.white);
        int iconTintTrans = ColorUtil.adjustAlpha(iconColor, 0.4f);
        int ringColor = ColorUtil.adjustAlpha(iconColor, 0.9f);
        int tint = ColorUtil.adjustAlpha(white, 0.7f);

        progressRing.setProgressTintList(ColorStateList.valueOf(iconColor));
        progressRing.setBackgroundTintList(ColorStateList.valueOf(iconTintTrans));
        progressIcon.setImageTintList(ColorStateList.valueOf(ringColor));
        backgroundCircle.setBackgroundTintList(ColorStateList.valueOf(tint));
    }
}
