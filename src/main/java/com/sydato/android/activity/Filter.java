package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Decides, while a layout is inflated through a LayoutInterceptor, whether a view is kept.
 */
public interface Filter {

    /**
     * @param name the view's tag name in the layout
     * @param attrs the view's attributes in the layout
     * @return false to leave the view out of the inflated layout
     */
    boolean allow(String name, Context context, AttributeSet attrs);
}
