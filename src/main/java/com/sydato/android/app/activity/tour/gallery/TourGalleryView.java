/*
 * Hosts the tour gallery's ViewPager and fills it with the images of one tour stop. The
 * constructor reads the guide and stop ids from the activity intent and picks the tour store for
 * that guide. onFinishInflate then creates the pager adapter and loads the stop's images into it
 * at once.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guideset.guide.Guide;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.List;

public class TourGalleryView extends LinearLayout {

    private long guideId = 0;
    private long tourStopId;
    private final ObservableActivity activity;
    private final TourPersistence tourPersistence;
    private ViewPager viewPager;
    private TourGalleryPagerAdapter galleryPagerAdapter;

    public TourGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        // Must run before the store lookup below, because that lookup is keyed by the guideId this
        // sets.
        this.extractExtras();
        this.tourPersistence = Persistence.TOUR_PERSISTENCE.get(this.guideId);
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                Guide guide = new GuideParams(extras).getGuide();
                // Without a guide the id stays 0, so the store lookup below uses guide 0.
                this.guideId = guide != null ? guide.getGuideId() : 0;

                // Written by TourGalleryActivity.start; a missing value falls back to stop 0.
                this.tourStopId = extras.getLong("id", 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void setAdapterContent() {
        // Queries the store synchronously during inflation, and the adapter receives whatever list
        // it returns.
        List<GuideTourStopImage> tourStopImages = tourPersistence.getTourStopImages(tourStopId);
        this.galleryPagerAdapter.setItems(tourStopImages);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);

        // The adapter has to exist before setAdapterContent, which puts the items into it.
        galleryPagerAdapter = new TourGalleryPagerAdapter(getContext());
        viewPager.setAdapter(galleryPagerAdapter);

        this.setAdapterContent();
    }
}
