/*
 * Wraps one downloaded guide as a row of the My Guides list, equal to another row only when both
 * hold equal guides.
 */
package com.sydato.android.home.feed.model;

import com.sydato.persistence.home.HomeGuide;

import java.util.Objects;

/**
 * One downloaded guide in the My Guides list.
 */
public class MyGuidesRowItem extends MyGuidesItem {

    private final HomeGuide guide;

    public MyGuidesRowItem(HomeGuide guide) {
        super(CARD_TYPE_MY_GUIDES);
        this.guide = guide;
    }

    public HomeGuide getGuide() {
        return guide;
    }

    @Override
    public boolean equals(Object o) {
        // The class check in super.equals runs first, so the cast is reached only when o has this
        // row's class.
        return super.equals(o) && Objects.equals(guide, ((MyGuidesRowItem) o).guide);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), guide);
    }
}
