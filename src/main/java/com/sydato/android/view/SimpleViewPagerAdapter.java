/*
 * Lets callers build a ViewPagerAdapter page by page from layout resource IDs, each one wrapped in
 * a PageImpl.
 */
package com.sydato.android.view;

import android.content.Context;

import com.sydato.ui.ui.viewpager.PageImpl;
import com.sydato.ui.ui.viewpager.ViewPagerAdapter;

public class SimpleViewPagerAdapter extends ViewPagerAdapter {

    public SimpleViewPagerAdapter(Context context) {
        super(context);
    }

    public void add(int layout) {
        addPage(new PageImpl(layout));
    }

}
