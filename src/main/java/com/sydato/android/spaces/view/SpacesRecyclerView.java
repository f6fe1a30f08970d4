package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

/**
 * The list of spaces in the spaces drawer. It sits inside the drawer's scroll view, so it lays out
 * every row and leaves scrolling to that view.
 */
public class SpacesRecyclerView extends GuidebookRecyclerView {

    public SpacesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
