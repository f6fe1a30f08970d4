package com.sydato.android.home.view;

/**
 * A page view of the home pager. The pager tells the page when it is shown or hidden, passes the
 * back button and the soft keyboard's state on to the page that is shown.
 */
public interface HomePage {

    /**
     * Back was pressed while this page is shown.
     *
     * @return true when the page handled it (e.g. by closing its search or scanner)
     */
    boolean onBackPressed();

    void onKeyboardDeployed();

    void onKeyboardDismissed();

    /**
     * The page was shown, or the home screen came back to the front while it is shown.
     */
    void onPageVisible();

    /**
     * Another page replaced this one.
     */
    void onPageHidden();
}
