/*
 * Wraps an inflated notes screen: a list, a loading spinner and an empty-state component whose
 * button adds a note. Clicks on list rows and on that button are forwarded to a Listener supplied
 * later through setAdapterIfNull, and are ignored until one is set.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.ui.component.ComponentEmptyState;

public class NotesFragmentView {

    private ListView listView;
    private ProgressBar loading;
    private final ComponentEmptyState noResultsView;
    private Listener listener;
    private View addNewButton;

    public NotesFragmentView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        loading = (ProgressBar) view.findViewById(R.id.loadingNotes);
        noResultsView = (ComponentEmptyState) view.findViewById(R.id.empty);
        // The add button belongs to the empty-state view, so it is only reachable while that view
        // is visible.
        addNewButton = noResultsView.getButton();

        setOnClickListener();
    }

    private void setOnClickListener() {

        // The listener is looked up on each click rather than captured here, so one set after
        // construction still receives events.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getListener() != null) {
                    getListener().onItemClick(position);
                }
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (getListener() != null) {
                    getListener().addNewCustomNote();
                }
            }
        });

    }

    /**
     * Only the first adapter is installed; later calls keep the existing adapter but always
     * replace the listener.
     */
    public void setAdapterIfNull(NotesAdapter newAdapter, Listener listener) {
        if (listView.getAdapter() == null) {
            listView.setAdapter(newAdapter);
        }
        this.listener = listener;
    }

    private Listener getListener() {
        return listener;
    }

    public interface Listener {
        void onItemClick(int position);
        void addNewCustomNote();
    }

    public void showLoading(boolean visible) {
        loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showNoResults(boolean visible) {
        noResultsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
