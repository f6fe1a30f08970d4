/*
 * List-mode binding for PoisFragment's views: finds the poisList ListView in the given layout,
 * exposes it to the PoisFragmentView base as its AbsListView, and sets adapters straight on the
 * list.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;

/** PoisFragment's views in list mode. */
public class PoisListFragmentView extends PoisFragmentView {

    private final ListView listView;

    public PoisListFragmentView(View view, PoisFragment fragment) {
        super(view, fragment);
        // The cast fails if poisList is not a ListView.
        listView = (ListView) view.findViewById(R.id.poisList);
    }

    @Override
    protected AbsListView getAbsListView() {
        return listView;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
