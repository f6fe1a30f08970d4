package com.sydato.android.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows an empty view in place of a RecyclerView while the RecyclerView's adapter holds no items.
 * It watches the adapter from construction on; detach() stops watching (e.g. while a reload
 * empties the list on purpose) and attach() starts again and re-applies the state.
 */
public class EmptyViewHelper {

    private final RecyclerView recyclerView;
    private final View emptyView;
    private RecyclerView.Adapter<?> observedAdapter;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EmptyViewHelper(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        attach();
    }

    public void attach() {
        detach();
        observedAdapter = recyclerView.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.registerAdapterDataObserver(observer);
        }
        update();
    }

    public void detach() {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(observer);
            observedAdapter = null;
        }
    }

    private void update() {
        boolean empty = observedAdapter == null || observedAdapter.getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        recyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }
}
