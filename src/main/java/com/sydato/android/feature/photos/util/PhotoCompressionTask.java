/*
 * Turns a picked bitmap into an upload in two steps. doInBackground writes the bitmap as a JPEG at
 * quality 85 into the app cache and builds a thumbnail whose longer side is at most 128 pixels.
 * onPostExecute then runs on the main thread: it builds an upload notification with the caption
 * and the thumbnail, and hands the file, that builder and the tags to a PhotoUploadTask. A null
 * file means there was no bitmap, compress returned false or the write threw. In any of these
 * cases nothing is uploaded and no notification is built.
 */
package com.sydato.android.feature.photos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.feature.photos.upload.PhotoUploadTask;
import com.sydato.models.feed.Tag;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Writes a photo the user picked to a JPEG file in the cache (off the main thread), then uploads it
 * to an album with its caption and tags through a {@link PhotoUploadTask}, whose progress shows in
 * a notification with a thumbnail of the photo.
 */
public class PhotoCompressionTask extends AsyncTask<Void, Void, File> {

    private static final String TAG = "PhotoCompressionTask";
    /**
     * JPEG quality on the 0–100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 85;
    /**
     * Longest side of the notification thumbnail, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 128;

    private final Context context;
    private final String productIdentifier;
    private final int albumId;
    private final String caption;
    private final Bitmap bitmap;
    private final Map<String, Tag> tags;
    /**
     * Set in doInBackground and read in onPostExecute; it stays null when no file was written, but
     * onPostExecute returns before using it then.
     */
    private Bitmap thumbnail;

    public PhotoCompressionTask(Context context, String productIdentifier, int albumId, String caption,
                                Bitmap bitmap, Map<String, Tag> tags) {
        // Keeps the application context, because the task and the upload it starts can outlive the
        // screen that created them.
        this.context = context.getApplicationContext();
        this.productIdentifier = productIdentifier;
        this.albumId = albumId;
        this.caption = caption;
        this.bitmap = bitmap;
        this.tags = tags;
    }

    @Override
    protected File doInBackground(Void... params) {
        if (bitmap == null) {
            return null;
        }
        // The file name comes from the current time in milliseconds, in the app's cache directory.
        File file = new File(context.getCacheDir(), "upload" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure through its return value rather than an exception, so a
            // false result also ends with no file.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
        } catch (IOException e) {
            Log.w(TAG, "could not write the photo to upload", e);
            return null;
        }
        // The notification's large icon: the photo scaled so its longer side is THUMBNAIL_SIZE.
        float scale = (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // For example, 4000x3000 gives scale 0.032 and a 128x96 thumbnail. A 100x80 photo gives
        // scale 1.28, so the photo itself is used. Math.max keeps a very thin side at 1 pixel
        // instead of rounding it to 0.
        thumbnail = scale < 1f
                ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true)
                : bitmap;
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelManager.getInteractUploadsChannelId())
                .setSmallIcon(R.drawable.ic_stat_image_photo)
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(context.getString(R.string.UPLOADING_PHOTO))
                .setContentTitle(context.getString(R.string.UPLOADING_PHOTO))
                .setContentText(caption)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
                .setAutoCancel(true)
                .setLargeIcon(thumbnail);
        // The builder is passed on unbuilt, together with an id from NextNotificationId, so
        // PhotoUploadTask decides when the notification is posted.
        new PhotoUploadTask(context, productIdentifier, albumId, caption, file, builder,
                NextNotificationId.get(), thumbnail, tags).execute();
    }
}
