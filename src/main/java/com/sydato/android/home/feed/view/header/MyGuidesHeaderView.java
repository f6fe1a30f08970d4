package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.MyGuidesItem;

/**
 * Header of the My Guides list. The list itself is everything the header could link to, so it has no "View All" button.
 */
public class MyGuidesHeaderView extends BaseCardHeaderView<MyGuidesItem> {

    public MyGuidesHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
