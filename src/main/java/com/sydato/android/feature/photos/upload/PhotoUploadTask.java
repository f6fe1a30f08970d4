/*
 * Uploads one photo with its caption and tags to an album through a Retrofit multipart call, and
 * shows progress, success and failure in one status-bar notification. A task is built either from
 * direct arguments or from a Bundle in the layout that createBundle writes, so a failed upload can
 * be rebuilt from the extras of its retry broadcast. doInBackground snapshots the task into a
 * Bundle, hands it to PhotoUploadCallback and enqueues the request. While the file streams, the
 * progress listener rewrites the shared notification builder. The callback then either cancels
 * that notification and publishes the new post, or turns the same notification id into a
 * tap-to-retry item carrying the Bundle.
 */
package com.sydato.android.feature.photos.upload;

import org.greenrobot.eventbus.EventBus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.request.FileRequestBodyWithProgress;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;
import com.sydato.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The background step only enqueues the request and Retrofit runs it asynchronously, so the task
 * finishes before the upload does.
 */
public class PhotoUploadTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String prodIdent;
    private int albumId;
    private String caption;
    private File imageFileToUpload;
    private NotificationManager notifManager;
    private NotificationCompat.Builder notifBuilder;
    private int notificationId;
    private List<Tag> tags;
    private Bitmap notifBitmap;
    /**
     * Holds the tags as a JSON array from Gson, or an empty string when there are none, and is
     * sent as its own text part.
     */
    private String tagsJson;
    /**
     * Assigned only in doInBackground, so it stays null until the task executes.
     */
    public PhotoUploadCallback photoUploadCallback;

    // task parameters
    public static final String CAPTION = "caption";
    /**
     * The keys must match between createBundle and the Bundle constructor, because a retry Bundle
     * is read back through them.
     */
    public static final String PROD_IDENT = "prodIdent";
    public static final String ALBUM_ID = "albumId";
    public static final String FILE_PATH = "filePath";
    public static final String NOTIF_ID = "notificationId";
    public static final String NOTIF_BITMAP = "notifBitmap";
    public static final String NOTIF_TAGS = "notificationTags";
    public static final String OBJECT_ID = "objectId";
    public static final String CONTENT_TYPE = "contentType";

    public PhotoUploadTask(Context context, String prodIdent, int albumId, String caption,
                           File imageFileToUpload, NotificationCompat.Builder notifBuilder,
                           int notificationId, Bitmap notifBitmap, Map<String, Tag> tags) {
        this.context = context;
        this.prodIdent = prodIdent;
        this.albumId = albumId;
        this.caption = caption;
        this.imageFileToUpload = imageFileToUpload;
        this.notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBuilder = notifBuilder;
        this.notificationId = notificationId;
        this.notifBitmap = notifBitmap;
        Gson gson = new Gson();
        // With a null or empty map, tags stays null, so createBundle stores a null tag list and
        // the caption is sent with a null tag list.
        if (tags == null || tags.isEmpty()) {
            this.tagsJson = "";
        } else {
            // Only the map values are serialized, so two tags give a JSON array of two objects and
            // the map keys are dropped.
            this.tagsJson = gson.toJson(tags.values());
            this.tags = new ArrayList<>(tags.values());
        }
    }

    public PhotoUploadTask(Context context, Bundle bundle){
        this.context = context;
        this.caption = bundle.getString(CAPTION);
        this.prodIdent = bundle.getString(PROD_IDENT);
        this.albumId = bundle.getInt(ALBUM_ID);
        // FILE_PATH must be present, because new File(null) throws NullPointerException.
        this.imageFileToUpload = new File(bundle.getString(FILE_PATH));
        // createBundle always writes NOTIF_ID, so a rebuilt task reuses the failed notification's
        // id; only a Bundle without the key gets a fresh id.
        this.notificationId = bundle.getInt(NOTIF_ID, NextNotificationId.get());
        this.notifManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBitmap = bundle.getParcelable(NOTIF_BITMAP);
        this.tags = bundle.getParcelableArrayList(NOTIF_TAGS);
        this.tagsJson = tags == null || tags.isEmpty() ? "" : new Gson().toJson(tags);

        // A builder cannot be stored in the Bundle, so it is rebuilt here in the initial uploading
        // state, with the caption as its text.
        this.notifBuilder = new NotificationCompat.Builder(context, NotificationChannelManager.getInteractUploadsChannelId())
                .setSmallIcon(R.drawable.ic_stat_image_photo)
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(context.getString(R.string.UPLOADING_PHOTO))
                .setContentTitle(context.getString(R.string.UPLOADING_PHOTO))
                .setContentText(caption)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
                .setAutoCancel(true)
                .setLargeIcon(notifBitmap);

    }

    /**
     * Stores only the plain state; the Bundle constructor derives the notification builder and the
     * tag JSON again from it.
     */
    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(CAPTION, caption);
        bundle.putString(PROD_IDENT, prodIdent);
        bundle.putInt(ALBUM_ID, albumId);
        bundle.putString(FILE_PATH, imageFileToUpload.getAbsolutePath());
        bundle.putInt(NOTIF_ID, notificationId);
        bundle.putParcelable(NOTIF_BITMAP, notifBitmap);
        // The cast holds because tags is null, an ArrayList built in the first constructor, or the
        // list read back from a Bundle.
        bundle.putParcelableArrayList(NOTIF_TAGS, (ArrayList<? extends Parcelable>) tags);
        return bundle;
    }

    /*package*/ FileRequestBodyWithProgress.UploadCallback progressListener = new FileRequestBodyWithProgress.UploadCallback() {
        @Override
        public void onProgressUpdate(int percentage) {
            String progressContentTitle = String.valueOf(percentage) + "%";
            notifBuilder.setContentTitle(context.getString(R.string.UPLOADING_PHOTO) + " " + progressContentTitle);
            notifBuilder.setProgress(100, percentage, false);
            notifManager.notify(notificationId, notifBuilder.build());
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }

    };

    private PhotoApi api;

    @Override
    protected Void doInBackground(Void... voids) {
        // The Bundle is taken before the request, so a retry carries exactly the state this
        // attempt used.
        this.photoUploadCallback = new PhotoUploadCallback(context, notifBuilder, notificationId, createBundle(), imageFileToUpload);
        this.api = RetrofitProvider.newBuilderApi(PhotoApi.class);
        // A missing session token is sent as an empty string, not null.
        String sessionToken = BaseSessionState.getInstance().getData();
        if (sessionToken == null){
            sessionToken = "";
        }
        // The parts are prodIdent as text, the album id, a file part named "image" whose body
        // reports progress, the caption with tags applied by FeedUtil (or empty), and the tag
        // JSON.
        api.uploadPhotoCard(sessionToken,
                RequestBody.create(MediaType.parse("text/plain"), prodIdent),
                albumId,
                MultipartBody.Part.createFormData(
                        "image",
                        imageFileToUpload != null ? imageFileToUpload.getName() : "",
                        new FileRequestBodyWithProgress(imageFileToUpload, "image/*", progressListener)
                ),
                RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(caption) ? FeedUtil.replaceTextWithTags(caption, tags) : ""),
                RequestBody.create(MediaType.parse("text/plain"), tagsJson)
        ).enqueue(photoUploadCallback);

        // Returns right after enqueue; the outcome arrives later in PhotoUploadCallback.
        return null;
    }

    /**
     * As a static class it keeps no reference to the task, only the values copied into its fields.
     */
    private static class PhotoUploadCallback implements Callback<Post> {

        private Context context;
        private NotificationCompat.Builder notifBuilder;
        private int notificationId;
        private Bundle backupBundle;
        private File imageFileToUpload;

        private PhotoUploadCallback(Context context, NotificationCompat.Builder notifBuilder, int notificationId, Bundle backupBundle, File imageFileToUpload) {
            // Keeps the application context, so an Activity passed in is not held while the
            // request is pending.
            this.context = context.getApplicationContext();
            this.notifBuilder = notifBuilder;
            this.notificationId = notificationId;
            this.backupBundle = backupBundle;
            this.imageFileToUpload = imageFileToUpload;
        }

        @Override
        public void onResponse(Call<Post> call, Response<Post> response) {
            if (response.isSuccessful()) {
                if (response.body() != null){
                    Post post = response.body();
                    // The card type is set before the post reaches the feed cache and the events,
                    // so every receiver sees the same type.
                    post.setCardType("comment");
                    FeedUtil.trackCreatedPost(post.getId());
                    NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notifManager.cancel(notificationId);
                    BroadcastMessageManager manager = new BroadcastMessageManager(context);
                    manager.sendMessage("PHOTO");
                    if (context != null) {
                        FeedUtil.updateFeedCache(context.getApplicationContext(), post);
                    }
                    EventBus.getDefault().post(new PhotoEvent(imageFileToUpload, PhotoEvent.EventType.UPLOAD_SUCCESS));
                    EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.CREATED));
                    // Empties the retry snapshot once the upload has succeeded.
                    backupBundle.clear();
                } else {
                    // A successful response with no body shows a toast and then counts as a
                    // failure, so the notification offers a retry.
                    ToastUtil.showToastBottom(context, R.string.ERROR);
                    onFailure();
                }
            } else {
                // A non-2xx status takes the same path as a network failure.
                onFailure();
            }
        }

        @Override
        public void onFailure(Call<Post> call, Throwable t) {
            onFailure();
        }

        private void onFailure() {
            // The explicit package keeps the broadcast inside this app, and its extras are the
            // backup Bundle written by createBundle.
            Intent retryIntent = new Intent("com.google.android.app.receiver.PhotoUploadRetryReceiver.RETRY");
            retryIntent.setPackage(context.getPackageName());
            retryIntent.putExtras(backupBundle);
            // Using the notification id as the request code keeps the pending intents of different
            // failed uploads apart; FLAG_IMMUTABLE fixes their extras.
            PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, notificationId, retryIntent, PendingIntent.FLAG_IMMUTABLE);
            notifBuilder.setContentTitle(context.getString(R.string.UPLOAD_FAILED))
                    .setTicker(context.getString(R.string.UPLOAD_FAILED))
                    .setContentText(context.getString(R.string.FAILED_TAP))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.FAILED_TAP)))
                    .setContentIntent(retryPendingIntent)
                    .setProgress(0, 0, false);
            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.notify(notificationId, notifBuilder.build());
            // Unlike the success event, the failure event carries no file.
            EventBus.getDefault().post(new PhotoEvent(null, PhotoEvent.EventType.UPLOAD_FAILURE));
        }
    }
}
