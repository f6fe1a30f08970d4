/*
 * Lets a layout declare an image switcher that needs no setup in code, because the constructor
 * supplies the view factory and the fade-in and fade-out animations that every switch uses.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

/** ImageSwitcher that makes its own two image views and cross-fades between images. */
public class CustomImageSwitcher extends ImageSwitcher {

    public CustomImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each view fills the switcher and is center-cropped, so images of any aspect ratio cover
        // it without empty bands.
        setFactory(() -> {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return imageView;
        });
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }
}
