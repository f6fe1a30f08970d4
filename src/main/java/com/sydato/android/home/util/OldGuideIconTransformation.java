/*
 * A Picasso transformation that crops a margin off every side of an icon, scaled at 7 px per 120
 * px of source width. It draws what remains with corners of the given radius over a white rounded
 * rectangle of the same size, on a transparent ARGB_8888 bitmap.
 */
package com.sydato.android.home.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class OldGuideIconTransformation implements Transformation {

    /**
     * For example, a 240 px wide source gives (240 / 120) * 7 = 14 px trimmed from each side,
     * leaving a bitmap 212 px wide and 28 px shorter than the source.
     */
    private static final float WIDTH = 120;
    private static final int MARGIN = 7;
    private int radius;

    public OldGuideIconTransformation(int radius){
        this.radius = radius;
    }

    @Override
    public String key() {
        // Picasso caches transformed bitmaps by this key, so including the radius keeps icons
        // drawn with different radii apart.
        return "oldguideicon" + radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output;
        final Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        final Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL);

        int margin = (int) ((source.getWidth()/WIDTH) * MARGIN);
        Bitmap squaredBitmap = Bitmap.createBitmap(source, margin, margin, source.getWidth() - 2 * margin,
                source.getHeight() - (2 * margin));

        // Picasso expects the input to be recycled when a different bitmap is returned.
        // createBitmap can hand back the source itself, so it is recycled only when a new bitmap
        // was made.
        if (source != squaredBitmap) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(squaredBitmap.getWidth(), squaredBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        imagePaint.setShader(shader);

        output = bitmap;

        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Background and border
        RectF backgroundOval = new RectF(0, 0, squaredBitmap.getWidth(), squaredBitmap.getHeight());
        canvas.drawRoundRect(backgroundOval, radius, radius, borderPaint);

        // inner image
        RectF imageRect = new RectF(0, 0, squaredBitmap.getWidth(), squaredBitmap.getHeight());
        // The shader draws the cropped image from the origin, so this rounded rectangle clips it
        // to the same shape as the white one beneath.
        canvas.drawRoundRect(imageRect, radius, radius, imagePaint);

        if (squaredBitmap != bitmap){
            squaredBitmap.recycle();
        }

        return bitmap;
    }
}
