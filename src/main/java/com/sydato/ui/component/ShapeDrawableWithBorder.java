package com.sydato.ui.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * A ShapeDrawable with a border: the shape is filled with {@link #getPaint()}'s colour and outlined
 * with a stroke of {@link #getStrokeWidth()} pixels in {@link #getStrokeColor()}. The stroke lies
 * wholly inside the bounds, so it is never cut off at the edges.
 */
public class ShapeDrawableWithBorder extends ShapeDrawable {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth = 0;

    @Nullable
    private Shape strokeShape;

    public ShapeDrawableWithBorder(Shape shape) {
        super(shape);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The border's width in pixels; 0 draws no border.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = Math.max(0, strokeWidth);
        strokePaint.setStrokeWidth(this.strokeWidth);
        updateStrokeShape(getBounds());
        invalidateSelf();
    }

    @ColorInt
    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateStrokeShape(bounds);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);
        if (strokeWidth <= 0 || strokeShape == null) {
            return;
        }
        strokePaint.setAlpha(paint.getAlpha());
        int save = canvas.save();
        canvas.translate(strokeWidth / 2f, strokeWidth / 2f);
        strokeShape.draw(canvas, strokePaint);
        canvas.restoreToCount(save);
    }

    /**
     * The border follows the shape shrunk by the stroke width, so its outer edge meets the bounds.
     */
    private void updateStrokeShape(Rect bounds) {
        Shape shape = getShape();
        if (shape == null || strokeWidth <= 0) {
            strokeShape = null;
            return;
        }
        try {
            strokeShape = shape.clone();
        } catch (CloneNotSupportedException e) {
            strokeShape = shape;
        }
        strokeShape.resize(Math.max(0, bounds.width() - strokeWidth), Math.max(0, bounds.height() - strokeWidth));
    }
}
