/*
 * Scanner viewfinder with no laser line, whose border is a thin black rectangle drawn one pixel
 * outside the framing rect. It keeps its own copy of the framing rect, refreshed whenever the
 * parent recomputes it.
 */
package com.sydato.android.controller.embedded.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.sydato.android.R;

import me.dm7.barcodescanner.core.ViewFinderView;

public class CustomViewFinderView extends ViewFinderView {

    /**
     * Set only in updateFramingRect, and drawViewFinderBorder reads it, so the rect must be
     * updated before the first draw.
     */
    private Rect mFramingRect;

    public CustomViewFinderView(Context context) {
        super(context);
    }

    public CustomViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawLaser(Canvas canvas) {}

    @Override
    public void drawViewFinderBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        // Each edge is offset one pixel outward; for left 100 and right 300, width is 200, the top
        // line runs from x 99 to 299, and the right edge is at x 301.
        int width = mFramingRect.right - mFramingRect.left;
        int height = mFramingRect.bottom - mFramingRect.top;

        // Left and top edges
        canvas.drawLine(mFramingRect.left - 1, mFramingRect.top - 1, mFramingRect.left - 1, mFramingRect.top - 1 + height, paint);
        canvas.drawLine(mFramingRect.left - 1, mFramingRect.top - 1, mFramingRect.left - 1 + width, mFramingRect.top - 1, paint);

        // Bottom edge
        canvas.drawLine(mFramingRect.left - 1, mFramingRect.bottom + 1, mFramingRect.left - 1 + width, mFramingRect.bottom + 1, paint);
        // Right edge
        canvas.drawLine(mFramingRect.right + 1, mFramingRect.top - 1, mFramingRect.right + 1, mFramingRect.top - 1 + height, paint);
    }

    @Override
    public synchronized void updateFramingRect() {
        super.updateFramingRect();
        // Copies the rect the parent just computed so the border drawing matches it.
        this.mFramingRect = super.getFramingRect();
    }
}
