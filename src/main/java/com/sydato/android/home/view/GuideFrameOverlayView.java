package com.sydato.android.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.util.DimensionUtil;

/**
 * The frame behind a guide icon: a rounded square in the colour of the surface the icon sits on
 * (the blend colour), so the icon's inset edge blends into it. Without elevation to set it apart,
 * the frame also draws a faint outline.
 */
public class GuideFrameOverlayView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float radius;
    private boolean drawOutline = true;

    public GuideFrameOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = DimensionUtil.dpToPx(context, 4f);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.card_bgd));

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DimensionUtil.dpToPx(context, 1f));
        outlinePaint.setColor(ContextCompat.getColor(context, R.color.card_keyline));
    }

    public void setBlendColor(@ColorInt int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setDrawOutline(boolean drawOutline) {
        this.drawOutline = drawOutline;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = drawOutline ? outlinePaint.getStrokeWidth() / 2f : 0f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        if (drawOutline) {
            canvas.drawRoundRect(bounds, radius, radius, outlinePaint);
        }
    }
}
