package com.sydato.android.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.io.Serializable;

/**
 * Overlay that draws the pin of the selected region, its tip at a point given in 0..1 image
 * coordinates (the same coordinates as the targets of {@link TargetOverlay}).
 */
public class PinOverlay<V extends Serializable> extends OverlayView.Overlay implements Serializable {

    private static final int SELECTED_PIN = 0;

    private transient SparseArray<Drawable> pinDrawables = new SparseArray<>();
    private PointF selectedPoint;

    public void setPinDrawable(int index, Drawable drawable) {
        if (pinDrawables == null) {
            pinDrawables = new SparseArray<>();
        }
        pinDrawables.put(index, drawable);
        invalidate();
    }

    /** Puts the pin on the region whose value is given; one pin shows at a time. */
    public void setSelected(float x, float y, V value) {
        setSelected(new PointF(x, y), value);
    }

    public void setSelected(PointF point, V value) {
        selectedPoint = new PointF(point.x, point.y);
        invalidate();
    }

    public void clearSelected() {
        selectedPoint = null;
        invalidate();
    }

    @Override
    protected void onDraw(Matrix matrix, Canvas canvas) {
        Drawable pin = pinDrawables == null ? null : pinDrawables.get(SELECTED_PIN);
        if (selectedPoint == null || pin == null) {
            return;
        }
        float[] tip = {selectedPoint.x * getWidth(), selectedPoint.y * getHeight()};
        matrix.mapPoints(tip);
        int w = pin.getIntrinsicWidth();
        int h = pin.getIntrinsicHeight();
        int left = Math.round(tip[0] - w / 2f);
        int top = Math.round(tip[1] - h);
        pin.setBounds(left, top, left + w, top + h);
        pin.draw(canvas);
    }
}
