package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.view.LoadingView;
import com.sydato.util.DimensionUtil;

/**
 * Skeleton of one home feed card while the feed loads: a header bar above a row of guide card
 * placeholders.
 */
public class CardLoadingView extends LinearLayout {

    private final LoadingView header;
    private final GuideLoadingView guides;

    public CardLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        setPadding(horizontalPadding, 0, 0, 0);
        // The row runs past the end edge, as the guide strip it stands for does.
        setClipChildren(false);

        header = new LoadingView(context, attrs);
        LayoutParams headerParams = new LayoutParams(DimensionUtil.dpToPx(context, 140), DimensionUtil.dpToPx(context, 16));
        headerParams.topMargin = DimensionUtil.dpToPx(context, 8);
        headerParams.bottomMargin = DimensionUtil.dpToPx(context, 12);
        header.setLayoutParams(headerParams);
        addView(header);

        guides = new GuideLoadingView(context, attrs);
        guides.setOrientation(HORIZONTAL);
        guides.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(guides);
    }

    public void setLoading(boolean loading) {
        header.setLoading(loading);
        guides.setLoading(loading);
    }
}
