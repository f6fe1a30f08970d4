package com.sydato.bindableadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter for a list of items of several kinds, each kind shown by its own
 * {@link Delegate}. An item is shown by the delegate registered for exactly its class; when there
 * is none, by the first registered delegate whose item class it belongs to.
 *
 * @param <T> the common type of the items
 */
public class DelegateAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Delegate<? extends T, ?>> delegates = new ArrayList<>();
    private final List<T> items = new ArrayList<>();

    @SafeVarargs
    public DelegateAdapter(Delegate<? extends T, ?>... delegates) {
        Collections.addAll(this.delegates, delegates);
    }

    /**
     * Adds a delegate after those registered so far.
     */
    public void registerDelegate(Delegate<? extends T, ?> delegate) {
        delegates.add(delegate);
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
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the item.
     */
    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Inserts the item at the position.
     */
    public void addItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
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
    }

    /**
     * Removes the first occurrence of the item; does nothing when it is not in the adapter.
     */
    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The index of the delegate that shows the item at the position.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).getItemClass() == item.getClass()) {
                return i;
            }
        }
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).handles(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate for " + item.getClass().getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Delegate delegate = delegates.get(holder.getItemViewType());
        delegate.onBindViewHolder((BindableViewHolder) holder, items.get(position), position, items.size());
    }
}
