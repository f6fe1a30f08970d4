package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.squareup.picasso.Transformation;

/**
 * Transforms image to be an image with the parameter color at the specified mode, defaulting
 * to using {@link PorterDuff.Mode#MULTIPLY} mode
 */

public class ColorTransformation implements Transformation {

    private int mColor;
    private PorterDuff.Mode mMode;

    /**
     * Uses MULTIPLY mode, so the color tints the image rather than replacing it.
     */
    public ColorTransformation(int colorId) {
        this.mColor = colorId;
        this.mMode = PorterDuff.Mode.MULTIPLY;
    }

    public ColorTransformation(int colorId, PorterDuff.Mode mode) {
        this.mColor = colorId;
        this.mMode = mode;
    }

    public String key() {
        return "ColorTransformation(" + mColor + "," + mMode + ")";
    }

    /**
     * Picasso requires a transformation that returns a new bitmap to recycle its input. The source
     * is recycled here and must not be used afterwards.
     */
    @Override
    public Bitmap transform(final Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();

        Bitmap blackAndWhiteBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // create a paint object with a color filter of the configured color and mode
        Paint paint = new Paint();
        // The filter applies mColor to every drawn pixel using mMode.
        paint.setColorFilter(new PorterDuffColorFilter(mColor, mMode));

        // draw the bitmap onto itself with the paint
        Canvas canvasResult = new Canvas(blackAndWhiteBitmap);
        canvasResult.drawBitmap(blackAndWhiteBitmap, 0, 0, paint);

        //recycle the sources
        source.recycle();

        return blackAndWhiteBitmap;
    }
}
