package com.sydato.android.home.util;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.view.HackyDrawerLayout;

/**
 * Drawer listener of the home screen's space drawer. Besides the toggle's own work, it reports
 * each opening of the drawer once: opened from the toolbar's spaces button (the home screen
 * reports that itself, see {@link #sendDrawerMetricEvent}) or swiped open by the user.
 */
public class GBActionBarDrawerToggle extends ActionBarDrawerToggle {

    /**
     * Set once the current opening has been reported; cleared when the drawer closes.
     */
    private boolean openingReported = false;

    public GBActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.OPEN_SPACES_DRAWER, R.string.CLOSE_SPACES_DRAWER);
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        super.onDrawerOpened(drawerView);
        // Not reported yet: nobody opened it from a button, so the user swiped it open.
        if (!openingReported) {
            sendDrawerMetricEvent(true);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        super.onDrawerClosed(drawerView);
        openingReported = false;
    }

    /**
     * Reports that the space drawer was opened.
     *
     * @param swiped true when the user swiped the drawer open, false when a button opened it
     */
    public void sendDrawerMetricEvent(boolean swiped) {
        openingReported = true;
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("SpaceDrawerOpened")
                .addProperty("method", swiped ? "swipe" : "button")
                .build());
    }

    /**
     * Asked first when back is pressed while the drawer layout has this toggle as its listener;
     * true when the press was handled. Handles nothing by default.
     */
    public boolean onBackPressed(HackyDrawerLayout view) {
        return false;
    }
}
