/*
 * Turns a list of NavigationPage entries into pager views, choosing the layout by page type.
 * En-route pages get a TourEnrouteView, fed the stop, whether they sit at position 0, the skip
 * flag and the geofence listener. Stop pages get a TourStopView. Any other type gets a
 * TourConclusionView fed a GuideTour. Every view gets the shared page click listener and its
 * position as its tag. setPages replaces the list and notifies the pager, and because
 * getItemPosition always answers POSITION_NONE, the pager then destroys and rebuilds every page
 * instead of keeping old views.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the tour navigation pages: walking to a stop (TourEnrouteView), at the stop
 * (TourStopView) and the tour's conclusion (TourConclusionView). Each page view is tagged with
 * its position, so the pager's owner can find it.
 */
public class NavigationPagerAdapter extends PagerAdapter {

    private final Context context;
    private final NavigationPageClickListener pageClickListener;
    private final GeofenceEventListener geofenceEventListener;
    /**
     * The adapter's own copy of the list: a change to the caller's list does not reach the pager
     * until setPages is called again.
     */
    private final List<NavigationPage<?>> pages = new ArrayList<>();
    private boolean skipShowingPathForFirstStop;

    public NavigationPagerAdapter(Context context, NavigationPageClickListener pageClickListener,
                                  GeofenceEventListener geofenceEventListener) {
        this.context = context;
        this.pageClickListener = pageClickListener;
        this.geofenceEventListener = geofenceEventListener;
    }

    public void setPages(List<? extends NavigationPage<?>> pages) {
        this.pages.clear();
        // A null list is treated as an empty one, which gives a count of 0.
        if (pages != null) {
            this.pages.addAll(pages);
        }
        notifyDataSetChanged();
    }

    /** After a skip, the first en-route page does not draw the path from the previous stop. */
    public void setSkipShowingPathForFirstStop(boolean skipShowingPathForFirstStop) {
        // The flag is read only in instantiateItem, so it takes effect only on pages built
        // afterwards. Set it before setPages for it to apply to the first page.
        this.skipShowingPathForFirstStop = skipShowingPathForFirstStop;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NavigationPage<?> page = pages.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        switch (page.getType()) {
            case NavigationPage.TYPE_ENROUTE: {
                TourEnrouteView enrouteView = (TourEnrouteView) inflater.inflate(R.layout.view_tour_enroute, container, false);
                enrouteView.refresh((GuideTourStop) page.getItem());
                // Only position 0 counts as the first stop. For example, with the skip flag true,
                // position 0 gets setAsFirstStop(true, true) and position 2 gets
                // setAsFirstStop(false, true).
                enrouteView.setAsFirstStop(position == 0, skipShowingPathForFirstStop);
                enrouteView.setGeofenceEventListener(geofenceEventListener);
                view = enrouteView;
                break;
            }
            case NavigationPage.TYPE_STOP: {
                TourStopView stopView = (TourStopView) inflater.inflate(R.layout.view_tour_stop, container, false);
                stopView.refresh((GuideTourStop) page.getItem());
                view = stopView;
                break;
            }
            // The default branch also catches TYPE_CONCLUSION and any unknown type, and casts the
            // item to GuideTour. Each page's item must therefore match its type, or the cast fails
            // with a ClassCastException.
            default: {
                TourConclusionView conclusionView = (TourConclusionView) inflater.inflate(R.layout.view_tour_conclusion, container, false);
                conclusionView.refresh((GuideTour) page.getItem());
                view = conclusionView;
                break;
            }
        }
        ((NavigationPageView) view).setNavigationPageClickListener(pageClickListener);
        // The tag is the Integer position at build time. Since every page is rebuilt on change,
        // tags stay in line with the current list.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so removing it undoes the addView
        // there.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's view is also its key object, so identity alone matches them.
        return view == object;
    }

    /** Pages are rebuilt when the page list changes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
