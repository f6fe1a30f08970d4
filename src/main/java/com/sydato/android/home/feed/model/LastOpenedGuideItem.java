package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * The card of the guide the user opened last in the space, built on the device when the space
 * has downloaded guides. It shows the first guide of the space's guide set in home order.
 */
public class LastOpenedGuideItem extends MyGuidesItem {

    public static final String CARD_TYPE_LAST_OPENED = "last_opened";

    public LastOpenedGuideItem() {
        super(CARD_TYPE_LAST_OPENED);
    }

    @Override
    public int getTitleRes() {
        return R.string.LAST_OPENED;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_last_opened;
    }
}
