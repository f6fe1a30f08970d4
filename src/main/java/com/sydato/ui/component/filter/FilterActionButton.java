/*
 * Draws a toolbar filter button by hand: three stroked lines make the icon, and a circle badge
 * with a count sits near the end of the top line. setFilterCount stores the count and sets
 * badgeScale either at once or through an overshooting animator. onDraw reads both fields to size
 * the circle and scale its text. Colours come from the theme when the view is built, and
 * applyTheme can replace them later.
 */
package com.sydato.ui.component.filter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * The filter button of a toolbar (a menu item's action view): a filter icon in the navbar icon
 * colour with a badge counting the active filters. The badge hides at 0.
 */
public class FilterActionButton extends View implements AppThemeThemeable {

    private static final int SIZE_DP = 48;

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final float density;

    private int count = 0;
    /**
     * Badge size factor, 0 when hidden and 1 at full size; onDraw multiplies the radius by it and
     * scales the text around the badge centre.
     */
    private float badgeScale = 0f;
    @Nullable
    private ValueAnimator badgeAnimator;

    public FilterActionButton(Context context) {
        this(context, null);
    }

    public FilterActionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setStrokeWidth(2 * density);
        iconPaint.setColor(AppThemeUtil.getColor(context, R.color.navbar_icon_primary));
        badgePaint.setColor(AppThemeUtil.getColor(context, R.color.button_primary_bgd));
        badgeTextPaint.setColor(AppThemeUtil.getColor(context, R.color.button_primary_text));
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        badgeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        setClickable(true);
        setFocusable(true);
        setContentDescription(context.getString(R.string.TRACK_FILTERS_TITLE));
        TypedValue ripple = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, ripple, true);
        setBackgroundResource(ripple.resourceId);
    }

    /**
     * Shows count in the badge; 0 hides it. With animate the badge pops in or out.
     */
    public void setFilterCount(int count, boolean animate) {
        // When the badge animates out, the old count is kept so its number stays visible while the
        // badge shrinks. Any other call stores the new count, with a negative count stored as 0.
        if (count > 0 || !animate) {
            this.count = Math.max(0, count);
        }
        float target = count > 0 ? 1f : 0f;
        // An earlier pop is stopped first so its update listener cannot write badgeScale after the
        // new target is set.
        if (badgeAnimator != null) {
            badgeAnimator.cancel();
        }
        // With no animation, or when the badge is already at its target, the scale simply jumps:
        // e.g. a badge showing 3 that is set to 5 stays at scale 1 and only redraws.
        if (!animate || badgeScale == target) {
            badgeScale = target;
            invalidate();
            return;
        }
        badgeAnimator = ValueAnimator.ofFloat(badgeScale, target);
        badgeAnimator.setDuration(250L);
        badgeAnimator.setInterpolator(new OvershootInterpolator());
        badgeAnimator.addUpdateListener(animation -> {
            // The overshoot runs past the target, so a pop briefly grows beyond full size and a
            // shrink would dip below 0; clamping keeps the radius and text scale from going
            // negative.
            badgeScale = Math.max(0f, (float) animation.getAnimatedValue());
            invalidate();
        });
        badgeAnimator.start();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Any colour the theme lacks leaves that paint with the colour it already has.
        Integer icon = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        Integer badge = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        Integer badgeText = theme.get(ThemeColor.BUTTON_PRIMARY_TEXT);
        if (icon != null) {
            iconPaint.setColor(icon);
        }
        if (badge != null) {
            badgePaint.setColor(badge);
        }
        if (badgeText != null) {
            badgeTextPaint.setColor(badgeText);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.625 this is 126 pixels; resolveSize lets an exact or smaller size from the
        // parent win.
        int size = Math.round(SIZE_DP * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // All icon and badge offsets are multiples of 3dp: the lines are 18dp, 12dp and 6dp long
        // and are stacked 6dp apart around the centre.
        float unit = 3 * density;
        // Three lines, each shorter than the one above: the usual filter icon.
        canvas.drawLine(cx - 3 * unit, cy - 2 * unit, cx + 3 * unit, cy - 2 * unit, iconPaint);
        canvas.drawLine(cx - 2 * unit, cy, cx + 2 * unit, cy, iconPaint);
        canvas.drawLine(cx - unit, cy + 2 * unit, cx + unit, cy + 2 * unit, iconPaint);

        if (badgeScale <= 0f || count <= 0) {
            return;
        }
        // At full size the radius is 8dp, centred 12dp right of and 9dp above the view centre, so
        // the badge overlaps the end of the top line.
        float radius = 8 * density * badgeScale;
        float bx = cx + 4 * unit;
        float by = cy - 3 * unit;
        canvas.drawCircle(bx, by, radius, badgePaint);
        // Counts above 99 show as "99+" so the text fits inside the circle.
        String text = count > 99 ? "99+" : String.valueOf(count);
        int save = canvas.save();
        // Scaling the canvas, rather than the text size, keeps the text in step with the circle as
        // it animates; restoring to the save count undoes the scale afterwards.
        canvas.scale(badgeScale, badgeScale, bx, by);
        badgeTextPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Moving the baseline down by half the text's height centres the digits vertically on the
        // badge.
        canvas.drawText(text, bx, by + textBounds.height() / 2f, badgeTextPaint);
        canvas.restoreToCount(save);
    }
}
