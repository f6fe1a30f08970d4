package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * Shows one kind of item in a {@link DelegateAdapter}: the items of its item class, each in a row
 * view of its view class inflated from its layout (whose root view is that row view).
 *
 * @param <T> the type of the items
 * @param <V> the row view
 */
public class Delegate<T, V extends View & Bindable<? super T>> {

    private final Class<T> itemClass;
    private final Class<V> viewClass;
    @LayoutRes
    private final int layoutRes;

    public Delegate(Class<T> itemClass, Class<V> viewClass, @LayoutRes int layoutRes) {
        this.itemClass = itemClass;
        this.viewClass = viewClass;
        this.layoutRes = layoutRes;
    }

    public Class<T> getItemClass() {
        return itemClass;
    }

    /**
     * Whether this delegate shows the item: the item is of its item class or a subclass of it.
     */
    public boolean handles(Object item) {
        return itemClass.isInstance(item);
    }

    /**
     * Inflates a row view from the layout.
     */
    public BindableViewHolder<T, V> onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new BindableViewHolder<>(viewClass.cast(view));
    }

    /**
     * Binds the row to its item. Subclasses may override to set up the row further, e.g. by where
     * it stands in the list.
     *
     * @param position  the adapter position of the row
     * @param itemCount the number of rows in the adapter
     */
    public void onBindViewHolder(BindableViewHolder<T, V> holder, T item, int position, int itemCount) {
        holder.bind(item);
    }
}
