/*
 * Builds a rounded, framed copy of an image for Picasso. The constructor sizes the radii, border
 * and outline for a target width and sets up the border and outline paints. transform scales those
 * sizes by how much wider the source is than that target. It then draws the image inside an inner
 * rounded rectangle, paints a ring in the card background colour over the edge, and strokes a
 * faint outline around the whole bitmap.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.util.DimensionUtil;
import com.squareup.picasso.Transformation;

public class GuideTransformation implements Transformation {

    Paint imagePaint;
    Paint outlinePaint;
    Paint borderPaint;

    float strokeWidth = 1;
    /**
     * These hold dp values here, but the constructor replaces them with DimensionUtil.dpToPx
     * results in the same unit as width, so the "Unscaled" values are sizes at the target width.
     */
    float outerRadiusUnscaled = 5;
    float innerRadiusUnscaled = 3;
    float borderWidthUnscaled = 3;
    float width;

    public GuideTransformation(Context context, float width) {
        strokeWidth = DimensionUtil.dpToPx(context, strokeWidth);
        this.width = DimensionUtil.dpToPx(context, width);
        outerRadiusUnscaled = DimensionUtil.dpToPx(context, outerRadiusUnscaled);
        innerRadiusUnscaled = DimensionUtil.dpToPx(context, innerRadiusUnscaled);
        borderWidthUnscaled = DimensionUtil.dpToPx(context, borderWidthUnscaled);

        borderPaint = new Paint();
        outlinePaint = new Paint();

        borderPaint.setColor(ContextCompat.getColor(context, R.color.card_bgd));
        outlinePaint.setColor(Color.argb(50, 0, 0, 0));

        borderPaint.setAntiAlias(true);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Picasso uses this key to cache results, so two instances with the same converted width share
     * cached bitmaps.
     */
    @Override public String key() {
        return "GuideTransformation(width=" + width + ")";
    }

    @Override public Bitmap transform(Bitmap source) {
        // A 200 px wide source and a width of 100 give scale 2, so a 3-unit border becomes 6 px.
        // strokeWidth is never multiplied by this scale.
        float scale = source.getWidth() / width;

        float outerRadius = outerRadiusUnscaled * scale;
        float innerRadius = innerRadiusUnscaled * scale;
        float borderWidth = borderWidthUnscaled * scale;

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap outputBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outputBitmap);
        Path path = new Path();

        RectF avatarImageRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        RectF cutOffOutsideBorder = new RectF(borderWidth, borderWidth, canvas.getWidth() - borderWidth, canvas.getHeight() - borderWidth);
        // Insetting by half the stroke width keeps the whole stroke inside the bitmap, because a
        // stroke is centred on the rectangle's edge.
        RectF outerBorder = new RectF(strokeWidth / 2, strokeWidth / 2, canvas.getWidth() - (strokeWidth / 2), canvas.getHeight() - (strokeWidth / 2));

        path.addRoundRect(avatarImageRect, outerRadius, outerRadius, Path.Direction.CW);

        // Under even-odd filling, the area inside both rounded rectangles is left empty, so
        // drawing this path fills only the ring between the outer and inner edges.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRoundRect(cutOffOutsideBorder, innerRadius, innerRadius, Path.Direction.CW);

        // The order matters: the image is drawn first, the border ring covers its edge, and the
        // outline goes on top of both.
        canvas.drawRoundRect(cutOffOutsideBorder, innerRadius, innerRadius, imagePaint);
        canvas.drawPath(path, borderPaint);
        canvas.drawRoundRect(outerBorder, outerRadius, outerRadius, outlinePaint);

        // The source is recycled because a new bitmap is returned in its place, which Picasso
        // requires of a transformation.
        source.recycle();

        return outputBitmap;
    }
}
