package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the image. The image is shrunk by the scale factor, blurred
 * with the radius, and scaled back up, which both speeds up the blur and widens it. The platform
 * RenderScript blur is used where it runs; elsewhere a three-pass box blur, which approximates
 * the same Gaussian, is used.
 */
public class BlurTransformation implements Transformation {

    private static final String TAG = "BlurTransformation";

    /**
     * Fraction of the output size the image is blurred at.
     */
    private static final float DEFAULT_SCALE = 0.25f;

    /**
     * Blur radius in pixels of the shrunk image.
     */
    private static final float DEFAULT_RADIUS = 20f;

    /**
     * The largest radius RenderScript's blur accepts.
     */
    private static final float MAX_RADIUS = 25f;

    private final Context context;
    private final int width;
    private final int height;
    private final float scale;
    private final float radius;

    /**
     * Blurs at the size of the loaded image with the default scale and radius.
     */
    public BlurTransformation(Context context) {
        this(context, 0, 0);
    }

    /**
     * Blurs and returns an image of the given size (0 keeps the loaded image's size in that
     * dimension) with the default scale and radius.
     */
    public BlurTransformation(Context context, int width, int height) {
        this(context, width, height, DEFAULT_SCALE, DEFAULT_RADIUS);
    }

    /**
     * @param scale  fraction (0–1] of the output size the blur runs at
     * @param radius blur radius in pixels of the shrunk image, up to 25
     */
    public BlurTransformation(Context context, int width, int height, float scale, float radius) {
        this.context = context.getApplicationContext();
        this.width = width;
        this.height = height;
        this.scale = Math.max(0.01f, Math.min(1f, scale));
        this.radius = Math.max(1f, Math.min(MAX_RADIUS, radius));
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int outWidth = width > 0 ? width : source.getWidth();
        int outHeight = height > 0 ? height : source.getHeight();
        int smallWidth = Math.max(1, Math.round(outWidth * scale));
        int smallHeight = Math.max(1, Math.round(outHeight * scale));

        Bitmap small = Bitmap.createScaledBitmap(source, smallWidth, smallHeight, true);
        // The blur works in place on a mutable ARGB_8888 bitmap that is not the source.
        if (small.getConfig() != Bitmap.Config.ARGB_8888 || small == source || !small.isMutable()) {
            Bitmap copy = small.copy(Bitmap.Config.ARGB_8888, true);
            if (small != source) {
                small.recycle();
            }
            small = copy;
        }

        blur(small);

        Bitmap output = Bitmap.createScaledBitmap(small, outWidth, outHeight, true);
        if (output != small) {
            small.recycle();
        }
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "blur(" + width + "x" + height + ",scale=" + scale + ",radius=" + radius + ")";
    }

    /**
     * Blurs the mutable ARGB_8888 bitmap in place.
     */
    private void blur(Bitmap bitmap) {
        try {
            renderScriptBlur(bitmap);
        } catch (Throwable t) {
            // RenderScript is missing on some platforms and hosts; the box blur needs nothing.
            Log.d(TAG, "RenderScript blur unavailable, using box blur", t);
            boxBlur(bitmap);
        }
    }

    private void renderScriptBlur(Bitmap bitmap) {
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
            script.destroy();
            input.destroy();
            output.destroy();
        } finally {
            rs.destroy();
        }
    }

    private void boxBlur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Three box passes of about a third of the Gaussian radius give a close approximation.
        int boxRadius = Math.max(1, Math.round(radius * 0.35f));
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pixels, temp, w, h, boxRadius);
            boxBlurVertical(temp, pixels, w, h, boxRadius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void boxBlurHorizontal(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[row + clamp(i, w)];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                dst[row + x] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int out = src[row + clamp(x - r, w)];
                int in = src[row + clamp(x + r + 1, w)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static void boxBlurVertical(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int x = 0; x < w; x++) {
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[clamp(i, h) * w + x];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int y = 0; y < h; y++) {
                dst[y * w + x] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int out = src[clamp(y - r, h) * w + x];
                int in = src[clamp(y + r + 1, h) * w + x];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
