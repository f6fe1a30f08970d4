package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.squareup.picasso.Transformation;
import com.sydato.android.R;
import com.sydato.android.home.feed.view.ImageSetImageView;

/**
 * A guide's icon. A framed icon is cropped to a rounded square inside a rounded border
 * ({@link GuideTransformation}); an unframed one (an icon uploaded as is) is shown unchanged.
 */
public class GuideImageView extends ImageSetImageView {

    private boolean imageHasFrame = true;

    public GuideImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getImageHasFrame() {
        return imageHasFrame;
    }

    /**
     * Takes effect with the next image set or url.
     */
    public void setImageHasFrame(boolean imageHasFrame) {
        this.imageHasFrame = imageHasFrame;
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.guide_icon_placeholder;
    }

    @Nullable
    @Override
    protected Transformation getTransformation() {
        if (!imageHasFrame) {
            return null;
        }
        // The transformation scales its border to the displayed width, in dp; before layout the
        // width is unknown and the image is shown unframed.
        float widthDp = getWidth() / getResources().getDisplayMetrics().density;
        return widthDp > 0 ? new GuideTransformation(getContext(), widthDp) : null;
    }
}
