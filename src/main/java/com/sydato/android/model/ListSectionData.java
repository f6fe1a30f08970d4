package com.sydato.android.model;

import java.util.ArrayList;
import java.util.List;

/** Section of a multiple-choice list backed by a plain list of items; subclasses handle clicks. */
public abstract class ListSectionData<T> {

    private final List<T> items;

    protected ListSectionData() {
        this(new ArrayList<T>());
    }

    protected ListSectionData(List<T> items) {
        this.items = items;
    }

    public void add(T item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
