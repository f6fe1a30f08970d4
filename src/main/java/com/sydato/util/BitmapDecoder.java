package com.sydato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Decodes an image file, optionally downsampled and surrounded by a transparent border. The image
 * size is read once, without decoding pixels, when the decoder is made, so the result's size can
 * be checked against the GPU limit before any memory is spent.
 */
public class BitmapDecoder {

    /**
     * The image, or the bitmap made from it, is too big to decode or to draw.
     */
    public static class BitmapTooLargeException extends Exception {
        public BitmapTooLargeException() {
            super("Bitmap too large");
        }
    }

    private final String filePath;
    private final int sampleSize;
    private final float padding;
    private final int imageWidth;
    private final int imageHeight;

    /**
     * @param sampleSize decode every n-th pixel in each direction, as BitmapFactory's
     *                   inSampleSize: 2 gives half the width and height. Values below 1 count as 1.
     * @param padding    the border on each side as a fraction of the result's size: 0.05 leaves the
     *                   image the middle 90% of the bitmap. Must be below 0.5.
     */
    public BitmapDecoder(String filePath, int sampleSize, float padding) {
        this.filePath = filePath;
        this.sampleSize = Math.max(1, sampleSize);
        this.padding = Math.max(0f, padding);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = this.sampleSize;
        BitmapFactory.decodeFile(filePath, options);
        // -1 when the file is missing or not an image.
        this.imageWidth = options.outWidth;
        this.imageHeight = options.outHeight;
    }

    /**
     * True when the decoded bitmap, border included, fits within the GPU's maximum texture size
     * on both sides. An unreadable file gives false.
     */
    public boolean isValidTextureSize(Context context) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return false;
        }
        int maxSize = Util.getMaxTextureSize(context);
        return paddedSize(imageWidth) <= maxSize && paddedSize(imageHeight) <= maxSize;
    }

    /**
     * Decodes the image. With padding, the image is centred on a transparent bitmap that is larger
     * by the border. Returns null when the file is not a decodable image; an OutOfMemoryError is
     * passed on.
     */
    public Bitmap decode() throws FileNotFoundException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new FileNotFoundException(String.valueOf(filePath));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap image = BitmapFactory.decodeFile(filePath, options);
        if (image == null || padding <= 0f) {
            return image;
        }

        int width = paddedSize(image.getWidth());
        int height = paddedSize(image.getHeight());
        Bitmap padded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawBitmap(image, (width - image.getWidth()) / 2f, (height - image.getHeight()) / 2f, null);
        image.recycle();
        return padded;
    }

    /**
     * The full side for an image side, e.g. 900 px with padding 0.05 gives 1000 px.
     */
    private int paddedSize(int imageSize) {
        if (padding <= 0f) {
            return imageSize;
        }
        return (int) Math.ceil(imageSize / (1f - 2f * padding));
    }
}
