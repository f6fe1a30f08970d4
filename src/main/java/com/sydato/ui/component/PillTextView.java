package com.sydato.ui.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** Text on a pill: a fully rounded background of one colour with a border of another. */
public class PillTextView extends AppCompatTextView {

    private static final int BORDER_WIDTH_DP = 1;

    private final GradientDrawable pill = new GradientDrawable();
    @ColorInt
    private int color;
    @ColorInt
    private int borderColor;

    public PillTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pill.setShape(GradientDrawable.RECTANGLE);
        setBackground(pill);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height rounds the short sides into semicircles.
        pill.setCornerRadius(h / 2f);
    }

    /** Takes effect on {@link #refreshBackground()}. */
    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    /** Takes effect on {@link #refreshBackground()}. */
    public void setBorderColor(@ColorInt int color) {
        borderColor = color;
    }

    /** Redraws the pill with the colours set since the last refresh. */
    public void refreshBackground() {
        pill.setColor(color);
        int width = Math.round(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
        pill.setStroke(width, borderColor);
        invalidate();
    }
}
