package com.sydato.ui.component.filter;

import androidx.annotation.Nullable;

/**
 * Something a list can be filtered by, e.g. a schedule track or an attendee interest, as the
 * filter UI shows it. Items with the same id stand for the same filter.
 */
public interface FilterItem {

    long getId();

    String getTitle();

    /**
     * The filter's colour as "#RRGGBB" (or any form Color.parseColor reads), or null when it has
     * none.
     */
    @Nullable
    String getColorHexValue();
}
