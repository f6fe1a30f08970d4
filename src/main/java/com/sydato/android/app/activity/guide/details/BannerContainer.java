package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Frame around a details screen's banner image; a video header hides it as a whole. */
public class BannerContainer extends FrameLayout {

    public BannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
