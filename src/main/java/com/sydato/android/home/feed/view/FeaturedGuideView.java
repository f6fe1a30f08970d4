package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The single large guide tile of the featured and last-opened guide cards.
 */
public class FeaturedGuideView extends GuideCardView {

    public FeaturedGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
