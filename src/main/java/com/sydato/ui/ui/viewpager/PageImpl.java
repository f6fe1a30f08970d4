package com.sydato.ui.ui.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * A page made from a layout resource. It keeps the view it made last, so the pager's owner can
 * reach the page's content.
 */
public class PageImpl implements Page {

    @LayoutRes
    private final int layoutId;

    @Nullable
    private View view;

    public PageImpl(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(layoutId, parent, false);
        return view;
    }

    /**
     * The view made by the last {@link #inflate}, or null before the pager has made the page.
     */
    @Nullable
    public View getView() {
        return view;
    }
}
