package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * Stands in for the server's cards when the feed could not be loaded and none were loaded before;
 * its card offers to retry.
 */
public class NoConnectionItem extends HomeFeedItem {

    public static final String CARD_TYPE_NO_CONNECTION = "no_connection";

    public NoConnectionItem() {
        this.cardType = CARD_TYPE_NO_CONNECTION;
    }

    @Override
    public int getTitleRes() {
        return R.string.NO_CONNECTION;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_no_connection;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NoConnectionItem;
    }

    @Override
    public int hashCode() {
        return NoConnectionItem.class.hashCode();
    }
}
