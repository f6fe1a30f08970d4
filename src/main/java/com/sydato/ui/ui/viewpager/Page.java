package com.sydato.ui.ui.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a {@link ViewPagerAdapter}: it makes its view when the pager needs it.
 */
public interface Page {

    /**
     * Makes the page's view for parent, without attaching it; the adapter adds it.
     */
    View inflate(LayoutInflater inflater, ViewGroup parent);
}
