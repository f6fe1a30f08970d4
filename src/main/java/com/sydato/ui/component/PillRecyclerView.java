package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.ui.ui.recyclerview.MarginItemDecoration;

/**
 * A row of pills (see {@link PillMultiViewAdapter}) that scrolls sideways when they do not fit,
 * with a small gap between pills.
 */
public class PillRecyclerView extends RecyclerView {

    private static final int GAP_DP = 8;

    public PillRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        int gap = Math.round(GAP_DP * getResources().getDisplayMetrics().density);
        addItemDecoration(new MarginItemDecoration(gap, 0, MarginItemDecoration.Orientation.HORIZONTAL));
        setNestedScrollingEnabled(false);
    }
}
