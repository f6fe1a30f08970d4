package com.sydato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, downscaling, rotating and saving bitmaps without holding more pixels in memory than
 * the result needs.
 */
public final class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    private static final int JPEG_QUALITY = 90;

    private BitmapUtil() {
    }

    /**
     * Writes the bitmap as a PNG into the file and returns the file, or null when it could not be
     * written.
     */
    public static File saveBitmapToPngFile(Bitmap bitmap, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "Could not save bitmap to " + file, e);
            return null;
        }
    }

    /**
     * Decodes a floor plan small enough for the GPU: starting at the given sample size, the
     * sampling doubles until both sides fit the maximum texture size. Returns null when the file
     * cannot be decoded.
     */
    public static Bitmap scaleFloorPlan(String filePath, int sampleSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        int maxSize = Util.getMaxTextureSize(null);
        int sample = Math.max(1, sampleSize);
        while (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize) {
            sample *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decodes the image at the URI turned upright according to its EXIF orientation, and scaled so
     * that its longer side is at most maxSize (e.g. 4000x3000 with 1920 gives 1920x1440). Returns
     * null when the content is not a decodable image.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSize) throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeStream(context, uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, maxSize, maxSize);
        Bitmap bitmap = decodeStream(context, uri, options);
        if (bitmap == null) {
            return null;
        }

        bitmap = fitWithin(bitmap, maxSize, maxSize);
        return rotate(bitmap, readOrientation(context, uri));
    }

    /**
     * Writes a copy of the image file scaled down to fit within maxWidth x maxHeight, keeping its
     * aspect ratio and format (PNG and WebP stay so, everything else becomes JPEG), and returns
     * it. The copy goes to outFile, or to a new file in the cache directory when outFile is null.
     * An image that already fits, or that cannot be decoded, gives the original file back.
     */
    public static File scaleDownImageFile(Context context, File file, int maxWidth, int maxHeight, File outFile) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0
                || (bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight)) {
            return file;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        bitmap = fitWithin(bitmap, maxWidth, maxHeight);

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if ("image/png".equals(bounds.outMimeType)) {
            format = Bitmap.CompressFormat.PNG;
        } else if ("image/webp".equals(bounds.outMimeType)) {
            format = Bitmap.CompressFormat.WEBP;
        }

        File target = outFile != null ? outFile : FileUtils.createTempFile(context, "scaled", extensionFor(format));
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(format, JPEG_QUALITY, out)) {
                throw new IOException("Could not write " + target);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    private static String extensionFor(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) {
            return "png";
        } else if (format == Bitmap.CompressFormat.WEBP) {
            return "webp";
        }
        return "jpg";
    }

    /**
     * The largest power-of-two sample size that still leaves both sides at least as big as the
     * limits allow, so the final scaling only ever shrinks.
     */
    private static int sampleSizeFor(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it fits; a bitmap that fits is
     * returned as it is. The original is recycled when a scaled copy replaces it.
     */
    private static Bitmap fitWithin(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(height * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("No content for " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    private static int readOrientation(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return ExifInterface.ORIENTATION_NORMAL;
            }
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Applies an EXIF orientation. The original is recycled when a transformed copy replaces it.
     */
    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
            // Nothing was written, so there is nothing to lose.
        }
    }
}
