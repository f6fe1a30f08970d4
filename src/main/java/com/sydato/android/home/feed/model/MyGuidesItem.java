package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * An item of the My Guides list, built on the device from the guides downloaded for the space.
 * As such it heads the list ("My Guides"); its subclasses are the list's other rows.
 */
public class MyGuidesItem extends HomeFeedItem {

    public static final String CARD_TYPE_MY_GUIDES = "my_guides";

    public MyGuidesItem() {
        this(CARD_TYPE_MY_GUIDES);
    }

    protected MyGuidesItem(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public int getTitleRes() {
        return R.string.MY_GUIDES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_guides;
    }

    /**
     * Items of the same kind are equal, so a rebuilt list keeps its rows.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
