package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.RequestLocationAccessItem;

/**
 * Header of the card that asks for location access; the card's own button asks for it.
 */
public class RequestLocationAccessHeaderView extends BaseCardHeaderView<RequestLocationAccessItem> {

    public RequestLocationAccessHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
