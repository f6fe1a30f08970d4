package com.sydato.android.app.activity.tour;

/** A page of the tour navigation pager (en-route stop or conclusion), told about pager moves. */
public interface NavigationPageView {

    /** The pager moved on from this page to the next one. */
    void onNextPage();

    /** The user skipped ahead to another stop. */
    void onSkipToStop();

    /** This page became the current page. */
    void onPageSelected();

    void setNavigationPageClickListener(NavigationPageClickListener clickListener);
}
