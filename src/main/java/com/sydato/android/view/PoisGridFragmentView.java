/*
 * Grid-mode binding for PoisFragment's views: finds the poisGrid GridView in the given layout,
 * exposes it to the PoisFragmentView base as its AbsListView, and sets adapters straight on the
 * grid.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;

/** PoisFragment's views in grid mode. */
public class PoisGridFragmentView extends PoisFragmentView {

    private final GridView gridView;

    public PoisGridFragmentView(View view, PoisFragment fragment) {
        super(view, fragment);
        // The cast fails if poisGrid is not a GridView.
        gridView = (GridView) view.findViewById(R.id.poisGrid);
    }

    @Override
    protected AbsListView getAbsListView() {
        return gridView;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }
}
