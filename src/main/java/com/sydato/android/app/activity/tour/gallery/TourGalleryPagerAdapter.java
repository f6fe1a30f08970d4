/*
 * Feeds a ViewPager with one page per image, taken from a private copy of the list given to
 * setItems. Each page is inflated fresh, filled by TourGalleryImageView.refresh and labelled with
 * its place in the set. Because getItemPosition returns POSITION_NONE, the pager drops and
 * rebuilds every page after notifyDataSetChanged, so a new list leaves no stale pages behind.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTourStopImage;

import java.util.ArrayList;
import java.util.List;

/** One page per tour stop image, each a TourGalleryImageView numbered from 1. */
public class TourGalleryPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<GuideTourStopImage> items = new ArrayList<>();

    public TourGalleryPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach the pager; null clears all pages.
     */
    public void setItems(List<GuideTourStopImage> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TourGalleryImageView view = (TourGalleryImageView) LayoutInflater.from(context)
                .inflate(R.layout.view_tour_gallery_image, container, false);
        view.refresh(items.get(position));
        // Numbers shown are 1-based: position 0 of 3 items shows as 1 of 3.
        view.setImagePageNumber(position + 1, items.size());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
