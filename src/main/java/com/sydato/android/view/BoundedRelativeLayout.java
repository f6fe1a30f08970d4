/*
 * Caps a RelativeLayout's measured width and height at pixel bounds read from the BoundedViews XML
 * attributes. onMeasure measures once normally, clamps the result, then measures again with specs
 * rebuilt from the clamped size so children are laid out inside the bound.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.util.ViewUtils;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

/**
 * A RelativeLayout that is constrained to the given max width and height
 */
public class BoundedRelativeLayout extends ChameleonGBRelativeLayout {

    /**
     * MAX_VALUE means unbounded, since no measured size can exceed it; the one-argument
     * constructor never calls init, so both bounds stay unbounded there.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public BoundedRelativeLayout(Context context) {
        super(context);
    }

    /**
     * getDimensionPixelSize converts dp or sp values to pixels and falls back to MAX_VALUE when an
     * attribute is absent, so a missing bound means no limit; the TypedArray must be recycled
     * after use.
     */
    private void init(AttributeSet attrs) {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.BoundedViews
        );

        maxWidth = styledAttrs.getDimensionPixelSize(R.styleable.BoundedViews_maxWidth, Integer.MAX_VALUE);
        maxHeight = styledAttrs.getDimensionPixelSize(R.styleable.BoundedViews_maxHeight, Integer.MAX_VALUE);
        styledAttrs.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass gives the unconstrained size, e.g. 800px wide, which is then clamped to
        // maxWidth 600.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        Context context = getContext();
        // The measured size is compared with the bound in px, and is clamped to the bound only
        // when it exceeds it.
        int measuredWidthInDp = ViewUtils.dp(measuredWidth, context);
        if (measuredWidth > maxWidth) {
            measuredWidth = maxWidth;
        }

        int measuredHeightInDp = ViewUtils.dp(measuredHeight, context);
        if (measuredHeight > maxHeight) {
            measuredHeight = maxHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

        // The parent's original modes are kept, so an 800px result clamped to 600 becomes a 600px
        // spec in the same mode, and the second pass lays children out against 600.
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, wMode);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, hMode);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    public BoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
}
