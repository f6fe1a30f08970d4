package com.sydato.attendees.event;

/**
 * Posted when the attendees adapter inserts an item (the alert banner) at {@link #position}.
 */
public class RecyclerViewItemAdded {

    public final int position;

    public RecyclerViewItemAdded(int position) {
        this.position = position;
    }
}
