package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * The card that asks for location access so the feed can list nearby guides, built on the device
 * while the space offers nearby guides and the app may not read the location.
 */
public class RequestLocationAccessItem extends HomeFeedItem {

    public static final String CARD_TYPE_REQUEST_LOCATION_ACCESS = "request_location_access";

    public RequestLocationAccessItem() {
        this.cardType = CARD_TYPE_REQUEST_LOCATION_ACCESS;
    }

    @Override
    public int getTitleRes() {
        return R.string.NEARBY_GUIDES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_nearby;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RequestLocationAccessItem;
    }

    @Override
    public int hashCode() {
        return RequestLocationAccessItem.class.hashCode();
    }
}
