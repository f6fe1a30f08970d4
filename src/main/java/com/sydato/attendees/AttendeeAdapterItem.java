package com.sydato.attendees;

/**
 * One row of the attendee lists: the object it shows (a user, or a placeholder value for rows
 * such as the alert banner or the incoming-requests row) and the view type that draws it.
 */
public class AttendeeAdapterItem<T> {

    private final T object;
    private final int viewType;

    public AttendeeAdapterItem(T object, int viewType) {
        this.object = object;
        this.viewType = viewType;
    }

    public T getObject() {
        return object;
    }

    public int getViewType() {
        return viewType;
    }
}
