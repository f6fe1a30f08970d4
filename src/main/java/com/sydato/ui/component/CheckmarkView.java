/*
 * Draws a check mark on a filled circle, both sized by one scale factor that setCheckmarkVisible
 * moves between 0 and 1. The move is animated over 200 ms, or applied at once when the view is not
 * laid out or not shown. onDraw centres the circle in the padded area and builds the check path
 * and its stroke from the current radius, so the mark shrinks with the circle. applyTheme swaps in
 * theme colours where the theme has them.
 */
package com.sydato.ui.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * A white check mark on a circle in the primary button colour, marking the chosen or completed
 * item. {@link #setCheckmarkVisible} pops it in and out; it starts shown.
 */
public class CheckmarkView extends View implements AppThemeThemeable {

    private static final long ANIMATION_MILLIS = 200L;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path check = new Path();

    /**
     * checkmarkVisible is the requested state, while scale is what onDraw uses: 0 hides everything
     * and 1 is full size.
     */
    private boolean checkmarkVisible = true;
    private float scale = 1f;
    @Nullable
    private ValueAnimator animator;

    public CheckmarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(AppThemeUtil.getColor(context, R.color.button_primary_bgd));
        checkPaint.setColor(Color.WHITE);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Pops the check mark in (true) or out (false), animated while the view is on screen.
     */
    public void setCheckmarkVisible(boolean visible) {
        // Returning early on an unchanged value keeps a running animation from restarting.
        if (visible == checkmarkVisible) {
            return;
        }
        checkmarkVisible = visible;
        float target = visible ? 1f : 0f;
        // Cancelling first stops two animators from writing scale at once; the new one starts from
        // the current scale, so reversing mid-way carries on smoothly.
        if (animator != null) {
            animator.cancel();
        }
        // An animation would not be seen here, so scale jumps straight to the target.
        if (!isLaidOut() || !isShown()) {
            scale = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(scale, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(animation -> {
            scale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer color = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        Integer checkColor = theme.get(ThemeColor.BUTTON_PRIMARY_TEXT);
        // A colour the theme leaves null keeps the current paint colour.
        if (color != null) {
            circlePaint.setColor(color);
        }
        if (checkColor != null) {
            checkPaint.setColor(checkColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scale <= 0f) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // For a 48×40 view with no padding, size is 40, so at scale 0.5 the radius is 10.
        float radius = size / 2f * scale;
        canvas.drawCircle(cx, cy, radius, circlePaint);

        check.reset();
        check.moveTo(cx - radius * 0.45f, cy + radius * 0.02f);
        check.lineTo(cx - radius * 0.12f, cy + radius * 0.35f);
        check.lineTo(cx + radius * 0.48f, cy - radius * 0.30f);
        // At radius 20 the stroke is 3.6; it never drops below 1.
        checkPaint.setStrokeWidth(Math.max(1f, radius * 0.18f));
        canvas.drawPath(check, checkPaint);
    }
}
