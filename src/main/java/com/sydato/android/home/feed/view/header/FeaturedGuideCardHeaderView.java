package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.FeaturedGuideItem;

/**
 * Header of the featured guide card. The card shows its one guide in full, so there is no "View All" button.
 */
public class FeaturedGuideCardHeaderView extends BaseCardHeaderView<FeaturedGuideItem> {

    public FeaturedGuideCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
