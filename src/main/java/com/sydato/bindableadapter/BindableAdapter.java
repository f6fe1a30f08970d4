package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter for a list of items of one kind, each shown by a row view inflated from
 * one layout. The layout's root view is the row view: it is {@link Bindable} to the items and is
 * bound to the item at its position.
 *
 * @param <T> the type of the items
 * @param <V> the row view
 */
public class BindableAdapter<T, V extends View & Bindable<? super T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told whether the adapter is empty each time its items change.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * Compares items, so that replacing the items animates only the rows that changed.
     */
    public interface DiffDelegate<T> {

        /**
         * Whether the two items stand for the same thing, e.g. have the same id.
         */
        boolean areItemsTheSame(T oldItem, T newItem);

        /**
         * Whether two items that are the same thing look the same, so the row need not be bound
         * again.
         */
        boolean areContentsTheSame(T oldItem, T newItem);
    }

    @LayoutRes
    private final int layoutRes;
    private final List<T> items = new ArrayList<>();
    private final List<EmptyStateListener> emptyStateListeners = new ArrayList<>();
    @Nullable
    private DiffDelegate<T> diffDelegate;

    /**
     * @param layoutRes the row layout, whose root view is the row view
     */
    public BindableAdapter(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void addEmptyStateListener(EmptyStateListener listener) {
        if (listener != null && !emptyStateListeners.contains(listener)) {
            emptyStateListeners.add(listener);
        }
    }

    public void removeEmptyStateListener(EmptyStateListener listener) {
        emptyStateListeners.remove(listener);
    }

    /**
     * With a diff delegate, {@link #setItems} updates only the rows that changed.
     */
    public void setDiffDelegate(@Nullable DiffDelegate<T> diffDelegate) {
        this.diffDelegate = diffDelegate;
    }

    /**
     * The items, in order. Read-only.
     */
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Replaces all items. A null list leaves the adapter empty.
     */
    public void setItems(@Nullable List<T> newItems) {
        List<T> oldItems = new ArrayList<>(items);
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (diffDelegate != null) {
            DiffUtil.calculateDiff(new ItemDiff(oldItems, new ArrayList<>(items))).dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
        notifyEmptyState();
    }

    /**
     * Appends the item.
     */
    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
        notifyEmptyState();
    }

    /**
     * Inserts the item at the position.
     */
    public void addItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
        notifyEmptyState();
    }

    /**
     * Appends the items in their order.
     */
    public void addItems(Collection<? extends T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
        notifyEmptyState();
    }

    /**
     * Removes the first occurrence of the item; does nothing when it is not in the adapter.
     */
    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyEmptyState();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
        notifyEmptyState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new BindableViewHolder<>((V) view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindBindableViewHolder((BindableViewHolder<T, V>) holder, items.get(position));
    }

    /**
     * Binds the row to its item. Subclasses may override to set up the row further.
     */
    protected void onBindBindableViewHolder(BindableViewHolder<T, V> bindableViewHolder, T item) {
        bindableViewHolder.bind(item);
    }

    private void notifyEmptyState() {
        boolean isEmpty = items.isEmpty();
        for (EmptyStateListener listener : new ArrayList<>(emptyStateListeners)) {
            listener.onEmptyStateChanged(isEmpty);
        }
    }

    private class ItemDiff extends DiffUtil.Callback {

        private final List<T> oldItems;
        private final List<T> newItems;

        ItemDiff(List<T> oldItems, List<T> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return diffDelegate.areItemsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return diffDelegate.areContentsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
        }
    }
}
