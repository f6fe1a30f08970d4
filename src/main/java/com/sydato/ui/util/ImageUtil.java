package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns remote images into content URIs that other apps can read, e.g. to attach to a share
 * intent.
 */
public final class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * The app's FileProvider authority; the provider must expose the cache directory's
     * {@link #SHARED_IMAGES_DIR} folder.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.sydato.apps.GatorWay.android.provider";

    private static final String SHARED_IMAGES_DIR = "shared_images";

    /**
     * Picasso keeps only weak references to targets, so pending targets are held here until their
     * load finishes.
     */
    private static final Set<Target> PENDING = Collections.synchronizedSet(new HashSet<Target>());

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private ImageUtil() {
    }

    /**
     * Receives the outcome of {@link #loadUriFromImageUrl}, on the main thread.
     */
    public interface ImageUriListener {
        /**
         * @param imageUri a readable content URI of the image, or null when it could not be
         *                 loaded or stored
         */
        void onFinished(Uri imageUri);
    }

    /**
     * Downloads the image (through Picasso's cache), writes it as a JPEG to the cache directory
     * and reports a FileProvider content URI for it. Must be called on the main thread.
     */
    public static void loadUriFromImageUrl(Context context, String imageUrl, final ImageUriListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        if (imageUrl == null || imageUrl.isEmpty()) {
            listener.onFinished(null);
            return;
        }

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                final Target self = this;
                WRITER.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Uri uri = writeToSharedFile(appContext, bitmap);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PENDING.remove(self);
                                listener.onFinished(uri);
                            }
                        });
                    }
                });
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                PENDING.remove(this);
                listener.onFinished(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        PENDING.add(target);
        Picasso.with(appContext).load(imageUrl).into(target);
    }

    private static Uri writeToSharedFile(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), SHARED_IMAGES_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "Could not create " + dir);
            return null;
        }
        // One file is reused, so shared images do not pile up in the cache.
        File file = new File(dir, "shared_image.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                Log.w(TAG, "Could not encode image");
                return null;
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not write " + file, e);
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            // Thrown when no provider with this authority exposes the file's folder.
            Log.w(TAG, "No FileProvider path for " + file, e);
            return null;
        }
    }
}
