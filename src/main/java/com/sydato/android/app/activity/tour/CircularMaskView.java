package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * Overlay of the en-route map: covers the view in the page colour except a centred circle through
 * which the map shows.
 */
public class CircularMaskView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public CircularMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mask == null || mask.getWidth() != getWidth() || mask.getHeight() != getHeight()) {
            cleanup();
            mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            maskCanvas.drawColor(AppThemeUtil.getColor(getContext(), R.color.navbar_bgd));
            maskCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, clearPaint);
        }
        canvas.drawBitmap(mask, 0, 0, maskPaint);
    }

    /** Frees the mask bitmap; it is drawn again on the next draw. */
    public void cleanup() {
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
    }
}
