package com.sydato.android.app.activity.tour;

/** How a tour is taken: walked on site (LOCAL) or followed from elsewhere (REMOTE); stored by name in TourPreferences. */
public enum TourType {
    LOCAL,
    REMOTE
}
