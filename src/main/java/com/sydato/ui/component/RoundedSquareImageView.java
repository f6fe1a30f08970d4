package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.sydato.ui.util.ActionBarUtil;

/** A square image (e.g. a guide icon) with rounded corners, loaded from a URL. */
public class RoundedSquareImageView extends AppCompatImageView {

    /** Corner radius as a share of the side, so the look is the same at every size. */
    private static final float CORNER_RATIO = 0.2f;

    public RoundedSquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int side = Math.min(view.getWidth(), view.getHeight());
                outline.setRoundRect(0, 0, side, side, side * CORNER_RATIO);
            }
        });
        setClipToOutline(true);
    }

    /** Loads the picture at url; an empty url clears the image. */
    public void setUrl(@Nullable String url) {
        Picasso.with(getContext()).cancelRequest(this);
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        Picasso.with(getContext())
                .load(ActionBarUtil.addHttpToUrl(url, getContext()))
                .fit()
                .centerCrop()
                .into(this);
    }
}
