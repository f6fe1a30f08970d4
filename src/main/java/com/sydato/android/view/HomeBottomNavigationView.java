/*
 * Shows an unread badge on the first item of a bottom navigation bar and keeps its visibility in
 * the default shared preferences, so the badge looks the same after the view is created again.
 * addBadgeView creates the badge and restores the saved state. refreshBadge changes it, and
 * saveBadgeState stores it. Both of those use the badge field, which only addBadgeView assigns, so
 * addBadgeView has to run first.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.sydato.android.R;
import com.sydato.ui.component.ComponentBottomNavigationView;

public class HomeBottomNavigationView extends ComponentBottomNavigationView {

    private View notificationBadge;

    /**
     * Preference key that holds the badge's last saved visibility.
     */
    private static final String MY_GUIDES_BADGE_ACTIVE = "myGuidesBadgeActive";

    public HomeBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts the stored flag into a View visibility constant. If nothing has been saved yet, it
     * falls back to false, which gives GONE.
     */
    private int getBadgeVisibility() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean isVisible = preferences.getBoolean(MY_GUIDES_BADGE_ACTIVE, false);

        return (isVisible) ? VISIBLE : GONE;
    }

    /**
     * Each call inflates a new badge and attaches it to the first menu item. It expects the bar's
     * first child to be the menu view and that view's first child to be an item view.
     */
    public void addBadgeView() {

        // The view group that contains the items
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);

        // The first item in the bar (the badge should appear on top of this)
        BottomNavigationItemView firstItem = (BottomNavigationItemView) menuView.getChildAt(0);

        // Inflate the badge layout
        notificationBadge = LayoutInflater.from(getContext()).inflate(R.layout.view_notification_badge, menuView, false);
        notificationBadge.setVisibility(getBadgeVisibility());

        // Finally add the badge to the first item
        firstItem.addView(notificationBadge);
    }

    public void refreshBadge(boolean shouldBeVisible) {
        notificationBadge.setVisibility(shouldBeVisible ? VISIBLE : GONE);
    }

    /**
     * Stores true only when the badge is VISIBLE. INVISIBLE and GONE are both stored as false.
     */
    public void saveBadgeState() {
        // Save the badge visibility for later retrieval
        boolean shouldBeVisible = notificationBadge.getVisibility() == VISIBLE;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences.edit().putBoolean(MY_GUIDES_BADGE_ACTIVE, shouldBeVisible).apply();
    }

    public interface TabSelectionListener {
        void smoothScrollToTop();
    }
}
