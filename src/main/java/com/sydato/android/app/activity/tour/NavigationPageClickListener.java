package com.sydato.android.app.activity.tour;

/** Told when a tour navigation page asks to move on to the next page. */
public interface NavigationPageClickListener {
    void onNextClicked();
}
