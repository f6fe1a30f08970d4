/*
 * A Picasso Target that saves each loaded bitmap as a PNG under a fixed name in the app cache
 * directory using a Task. The listener then gets both the bitmap and the file. Load failures and
 * placeholder callbacks do nothing, and the listener is not called when the write fails. The given
 * context is reduced to its application context, so the target holds no activity.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sydato.android.network.Task;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PicassoCacheTarget implements Target {
    private final Context context;
    private final String filename;
    /**
     * May be null; postFinished checks before calling it.
     */
    private PicassoCacheListener picassoCacheListener;

    public interface PicassoCacheListener {
        void onFinished(Bitmap bitmap, File file);
    }

    public PicassoCacheTarget(Context context, String filename, PicassoCacheListener l) {
        this.context = context.getApplicationContext();
        this.filename = filename;
        this.picassoCacheListener = l;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Each loaded bitmap starts its own task, and every task writes to the same filename.
        new CacheImage(bitmap).queue();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // NOP
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // NOP
    }

    private class CacheImage extends Task<File> {

        private final Bitmap bitmap;

        private CacheImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected File execute() throws Cancelled {
            File destinationFile = null;

            try {
                // An existing file with this name in the cache directory is overwritten.
                destinationFile = new File(context.getCacheDir(), filename);
                OutputStream outputStream = new FileOutputStream(destinationFile);
                // PNG is lossless, so the quality value 75 has no effect.
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                outputStream.close();
                // A false result from compress is turned into an IOException, so the partly
                // written file is deleted like any other write failure.
                if (!written) {
                    throw new IOException("Bitmap could not be written to " + destinationFile);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (destinationFile != null) {
                    destinationFile.delete();
                }
                destinationFile = null;
            }
            // No file is returned after an IOException, so the listener is not called.
            return destinationFile;
        }

        private void postFinished(final Bitmap bitmap, final File file) {
            if (picassoCacheListener != null) {
                picassoCacheListener.onFinished(bitmap, file);
            }
        }

        @Override
        protected void onPostExecute() {
            super.onPostExecute();
            // Reports to the listener only when a file was produced.
            if (getResult() != null) {
                postFinished(bitmap, getResult());
            }
        }
    }
}
