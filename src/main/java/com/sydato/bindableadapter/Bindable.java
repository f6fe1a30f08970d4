package com.sydato.bindableadapter;

/**
 * Something, usually a list row view, that shows one object at a time. The adapters of this
 * package bind each row view to the item at its position; a recycled view is bound again to
 * another item.
 *
 * @param <T> the type of object shown
 */
public interface Bindable<T> {

    /**
     * Shows the object, replacing whatever was shown before.
     */
    void bindObject(T object);
}
