package com.sydato.android.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.view.ImageSetImageView;
import com.sydato.persistence.Space;

/**
 * The hero image of the home header: the space's header image, or its icon when it has none.
 */
public class HomeHeaderImageView extends ImageSetImageView {

    public HomeHeaderImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setSpace(Space space) {
        if (!TextUtils.isEmpty(space.getImage())) {
            setUrl(space.getImage());
        } else {
            setImageSet(space.getIconImage());
        }
    }
}
