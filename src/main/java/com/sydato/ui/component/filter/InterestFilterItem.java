/*
 * Adapts an Interest to FilterItem with its name and no colour, so its pill shows no dot. equals
 * and hashCode compare only the id and match only other InterestFilterItem instances, so an
 * interest never equals a track with the same id.
 */
package com.sydato.ui.component.filter;

import androidx.annotation.Nullable;

import com.sydato.models.Interest;

/**
 * An attendee interest as a filter. Interests have no colour.
 */
public class InterestFilterItem implements FilterItem {

    private final Interest interest;

    public InterestFilterItem(Interest interest) {
        this.interest = interest;
    }

    @Override
    public long getId() {
        return interest.getId();
    }

    @Override
    public String getTitle() {
        return interest.getName();
    }

    @Nullable
    @Override
    public String getColorHexValue() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InterestFilterItem && ((InterestFilterItem) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }
}
