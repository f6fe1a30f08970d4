package com.sydato.bindableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one row view of a bindable adapter.
 *
 * @param <T> the type of item the row shows
 * @param <V> the row view
 */
public class BindableViewHolder<T, V extends View & Bindable<? super T>> extends RecyclerView.ViewHolder {

    /**
     * The row view, typed. It is the same view as the untyped {@link RecyclerView.ViewHolder#itemView},
     * which it hides.
     */
    public final V itemView;

    public BindableViewHolder(V itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    /**
     * The row view, typed.
     */
    public V getItemView() {
        return itemView;
    }

    /**
     * Shows the item in the row view.
     */
    public void bind(T item) {
        itemView.bindObject(item);
    }
}
