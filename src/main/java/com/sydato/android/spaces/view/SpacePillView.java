/*
 * A pill-shaped label that shows a space name, with a small spaces icon at its start and a rounded
 * 1dp border. The constructor colours the icon, text and border from the layer_icon_secondary
 * resource. applyTheme recolours all three from an AppTheme, and gives the border a reduced alpha.
 * The border is drawn in onDraw beneath the text, from bounds and a radius recomputed in onMeasure
 * and onSizeChanged.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public class SpacePillView extends AppCompatTextView implements AppThemeThemeable {

    private Paint borderPaint;
    private float strokeWidth;
    private RectF bounds;
    private float radius;

    public SpacePillView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable spaceIcon = DrawableUtil.createVectorDrawable(context, R.drawable.ic_spaces_filled_small);
        spaceIcon = DrawableUtil.tint(context, spaceIcon, R.color.layer_icon_secondary);
        setCompoundDrawablesRelativeWithIntrinsicBounds(spaceIcon, null, null, null);
        setCompoundDrawablePadding(DimensionUtil.dpToPx(context, 4));

        @ColorInt int color = AppThemeUtil.getColor(context, R.color.layer_icon_secondary);
        setTextColor(color);

        // The stroke width is kept in pixels because it also insets the border bounds below.
        strokeWidth = DimensionUtil.dpToPx(context, 1);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        bounds = new RectF();

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int paddingV = DimensionUtil.dpToPx(context, 4);
        int paddingH = DimensionUtil.dpToPx(context, 8);
        setPadding(paddingH, paddingV, paddingH, paddingV);

        // The radius stays 0 until a size is known.
        radius = 0f;

        setGravity(Gravity.CENTER);
    }

    public void setSpace(Space space) {
        // A Space is converted to a Subspace, and only its name is shown.
        setSpace(space.toSubspace());
    }

    public void setSpace(Subspace subspace) {
        setText(subspace.getName());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The theme colour replaces the resource colour set in the constructor, for the icon, the
        // text and the border.
        @ColorInt int color = appTheme.get(ThemeColor.LAYER_ICON_SECONDARY);
        Drawable spaceIcon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_spaces_filled_small);
        spaceIcon.setTint(color);
        setCompoundDrawablesRelativeWithIntrinsicBounds(spaceIcon, null, null, null);
        setTextColor(color);

        // In the constructor the border matches the text colour; here it goes through adjustAlpha
        // with 0.5.
        borderPaint.setColor(ColorUtil.adjustAlpha(color, 0.5f));

        // Needed because only the paint changed, and onDraw must run again to use it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn before super, so the text and icon paint on top of it.
        canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth and getHeight here still hold the size from the last layout; onSizeChanged sets
        // the values for the new size.
        radius = getHeight() / 2f;
        bounds.set(strokeWidth / 2f, strokeWidth / 2f, getWidth() - strokeWidth / 2f, getHeight() - strokeWidth / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A radius of half the height makes the ends fully round. The bounds are inset by half the
        // stroke so the stroke stays inside the view: for h=24px and a 2px stroke, the radius is
        // 12 and the bounds are (1, 1, w−1, 23).
        radius = h / 2f;
        bounds.set(strokeWidth / 2f, strokeWidth / 2f, w - strokeWidth / 2f, h - strokeWidth / 2f);
    }
}
