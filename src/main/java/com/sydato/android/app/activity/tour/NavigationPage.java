package com.sydato.android.app.activity.tour;

/**
 * One page of the tour navigation pager: its item (a GuideTourStop, or the GuideTour for the last
 * page) and its type, one of {@link #TYPE_ENROUTE}, {@link #TYPE_STOP}, {@link #TYPE_CONCLUSION}.
 */
public class NavigationPage<T> {

    public static final int TYPE_ENROUTE = 0;
    public static final int TYPE_STOP = 1;
    public static final int TYPE_CONCLUSION = 2;

    private final T item;
    private final int type;

    public NavigationPage(T item, int type) {
        this.item = item;
        this.type = type;
    }

    public T getItem() {
        return item;
    }

    public int getType() {
        return type;
    }
}
