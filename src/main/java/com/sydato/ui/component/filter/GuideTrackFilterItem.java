/*
 * Adapts a GuideTrack to FilterItem, passing its name and hex colour through. Identity is the
 * track id, with a missing id read as 0. As a result, equals and hashCode treat two tracks with
 * the same id, or two without an id, as the same filter.
 */
package com.sydato.ui.component.filter;

import androidx.annotation.Nullable;

import com.sydato.persistence.guide.GuideTrack;

/**
 * A schedule track as a filter, in the track's colour.
 */
public class GuideTrackFilterItem implements FilterItem {

    private final GuideTrack track;

    public GuideTrackFilterItem(GuideTrack track) {
        this.track = track;
    }

    @Override
    public long getId() {
        return track.getId() != null ? track.getId() : 0L;
    }

    @Override
    public String getTitle() {
        return track.getName();
    }

    @Nullable
    @Override
    public String getColorHexValue() {
        return track.getHexValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GuideTrackFilterItem && ((GuideTrackFilterItem) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }
}
