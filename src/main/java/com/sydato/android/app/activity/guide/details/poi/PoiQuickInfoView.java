/*
 * Reads the quick-info rows from the hosting DetailsContext once inflation finishes and lays them
 * out as a RecyclerView grid. A context that is not a DetailsContext, a null array or an empty one
 * hides the view instead. setAdapter() may be called again later to replace both the layout
 * manager and the adapter.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.app.activity.guide.details.QuickInfoAdapter;
import com.sydato.android.model.QuickInfoItem;

/** Grid of the shown item's quick-info rows (one column upright, two in landscape); gone when there are none. */
public class PoiQuickInfoView extends RecyclerView {

    public PoiQuickInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nested scrolling is switched off, so this list does not join its parent's nested scroll.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor's preview.
        if (!isInEditMode()) {
            setAdapter();
        }
    }

    /** (Re)builds the grid for the current orientation. */
    public void setAdapter() {
        QuickInfoItem[] items = getContext() instanceof DetailsContext
                ? ((DetailsContext) getContext()).getQuickInfo() : null;
        if (items == null || items.length == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // e.g. in landscape 3 rows lay out as one line of 2 and one of 1; upright, they stack in 3
        // lines.
        setLayoutManager(new GridLayoutManager(getContext(), landscape ? 2 : 1));
        setAdapter(new QuickInfoAdapter(getContext(), items));
    }
}
