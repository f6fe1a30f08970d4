package com.sydato.android.home.feed.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;

/**
 * A home feed card showing one guide the space features:
 * <pre>
 * { "card_type": "featured_guide", "guide": { "id": 1, "name": "...", ... } }
 * </pre>
 */
public class FeaturedGuideItem extends HomeFeedItem {

    @SerializedName("guide")
    private HomeGuide guide;

    public HomeGuide getGuide() {
        return guide;
    }

    @Override
    public int getTitleRes() {
        return R.string.FEATURED_GUIDE;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_featured;
    }
}
