package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * A box that sets its content apart from the screen, e.g. a notice or a session's time: the
 * content inside a thin rounded border in the callout border colour, with some room around it.
 */
public class Callout extends FrameLayout {

    private static final float BORDER_DP = 1f;
    private static final float CORNER_DP = 4f;
    private static final float PADDING_DP = 12f;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();
    private final float cornerRadius;

    public Callout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = CORNER_DP * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1f, BORDER_DP * density));
        borderPaint.setColor(AppThemeUtil.getColor(context, R.color.callout_border));
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            int padding = Math.round(PADDING_DP * density);
            setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * The colour of the border.
     */
    protected void setBorderColor(@ColorInt int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float inset = borderPaint.getStrokeWidth() / 2f;
        borderRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
    }
}
