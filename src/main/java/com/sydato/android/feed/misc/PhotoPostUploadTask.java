/*
 * Uploads a photo post. doInBackground writes the bitmap to a PNG in the app cache directory and
 * builds a multipart PhotoApi request with the session data, prodIdent, album id, the image, the
 * caption and the tags as JSON. It then enqueues the request with PhotoPostCallback. Because the
 * call is enqueued, doInBackground returns at once, and the outcome reaches
 * PhotoPostUploaderTaskHelper through the callback rather than onPostExecute. On success the
 * callback also tracks the post, updates the feed cache and drops the temporary post id. On a 401
 * for non-gated SSO clients it starts login and watches for the result. Upload progress drives the
 * optional ProgressBar through progressListener.
 */
package com.sydato.android.feed.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.feed.ui.PhotoPostUploaderTaskHelper;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.request.FileRequestBodyWithProgress;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.BitmapUtil;
import com.sydato.util.ToastUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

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

public class PhotoPostUploadTask extends AsyncTask<Void, Void, Void> {

    public static final String CAPTION = "caption";
    public static final String PROD_IDENT = "prodIdent";
    public static final String FILE_PATH = "filePath";
    public static final String ALBUM_ID = "albumId";
    public static final String BITMAP_TO_UPLOAD = "bitmapToUpload";

    private String captionText;
    private String prodIdent;
    private String tagsJson;
    private Integer albumId;
    private Bitmap uploadBitmap;
    private Context context;
    private File imageFileToUpload;
    private ProgressBar progressBar;
    private PhotoPostCallback photoPostCallback;
    private PhotoPostUploaderTaskHelper postViewHelper;
    private List<Tag> tags;
    private Integer tempPostId;
    private Post oldPost;


    public PhotoPostUploadTask(Context context,
                               ProgressBar progressBar,
                               String prodIdent,
                               Integer albumId,
                               String captionText,
                               Bitmap uploadBitmap,
                               PhotoPostUploaderTaskHelper postViewHelper,
                               Map<String, Tag> tags,
                               Integer tempPostId,
                               Post oldPost) {
        this.context = context;
        this.prodIdent = prodIdent;
        this.albumId = albumId;
        this.captionText = captionText;
        this.uploadBitmap = uploadBitmap;
        this.progressBar = progressBar;
        this.postViewHelper = postViewHelper;
        Gson gson = new Gson();
        // The map values are serialized as a JSON array and also copied into a list for caption
        // tag replacement. With a null or empty map, tagsJson is empty and the tags list stays
        // null.
        if (tags != null && !tags.isEmpty()) {
            this.tagsJson = gson.toJson(tags.values());
            this.tags = new ArrayList<>(tags.values());
        } else {
            this.tagsJson = "";
        }
        this.tempPostId = tempPostId;
        this.oldPost = oldPost;
    }

    /**
     * Reads imageFileToUpload, so it is called only after doInBackground has saved the PNG.
     */
    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(CAPTION, captionText);
        bundle.putString(PROD_IDENT, prodIdent);
        bundle.putInt(ALBUM_ID, albumId);
        bundle.putString(FILE_PATH, imageFileToUpload.getAbsolutePath());
        bundle.putParcelable(BITMAP_TO_UPLOAD, uploadBitmap);
        return bundle;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... file) {
        // The current time in milliseconds makes each cache file name distinct between uploads.
        String fileName = "image" + System.currentTimeMillis() + ".png";
        File imageFile = new File(context.getCacheDir(), fileName);
        // The saved file may be null; the image part below then falls back to an empty file name.
        imageFileToUpload = BitmapUtil.saveBitmapToPngFile(uploadBitmap, imageFile);
        // Built here, after the file exists, because its backup bundle includes the saved file's
        // path.
        photoPostCallback = new PhotoPostCallback(context, createBundle(), postViewHelper, uploadBitmap, tempPostId, oldPost);

        PhotoApi getFileApi = RetrofitProvider.newBuilderApi(PhotoApi.class);

        String data = BaseSessionState.getInstance().getData();
        // An absent session value is sent as an empty string so the first request argument is
        // never null.
        if (data == null) {
            data = "";
        }

        // String.valueOf turns a null prodIdent into the text "null" instead of throwing.
        RequestBody prodIdentBody =
                RequestBody.create(MediaType.parse("text/plain"), String.valueOf(prodIdent));

        Call<Post> call = getFileApi.uploadPhotoCard(
                data,
                prodIdentBody,
                albumId,
                MultipartBody.Part.createFormData("image", imageFileToUpload != null ? imageFileToUpload.getName() : "", new FileRequestBodyWithProgress(imageFileToUpload, "image/*", progressListener)),
                RequestBody.create(MediaType.parse("text/plain"),
                        !TextUtils.isEmpty(captionText) ? FeedUtil.replaceTextWithTags(captionText, tags) : ""),
                RequestBody.create(MediaType.parse("text/plain"), tagsJson));

        // Asynchronous: the upload continues after this task finishes, and only the callback sees
        // the response.
        call.enqueue(photoPostCallback);

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
    }

    private static class PhotoPostCallback implements Callback<Post> {

        /**
         * Identifies the login result in the observer registered by attachObserver.
         */
        private static final int LOGIN_REQUEST_CODE = 11;

        private Context context;
        private Bundle backupBundle;
        private PhotoPostUploaderTaskHelper postViewHelper;
        private Bitmap bitmap;
        private Integer tempPostId;
        private Post oldPost;

        private PhotoPostCallback(Context context, Bundle backupBundle, PhotoPostUploaderTaskHelper postViewHelper, Bitmap bitmap, Integer tempPostId, Post oldPost) {
            // The caller's context is held so its activity can start the login screen.
            this.context = context;
            this.backupBundle = backupBundle;
            this.postViewHelper = postViewHelper;
            this.bitmap = bitmap;
            this.tempPostId = tempPostId;
            this.oldPost = oldPost;
        }

        @Override
        public void onResponse(Call<Post> call, Response<Post> response) {
            if (response.isSuccessful()) {

                if (response.body() != null) {
                    Post post = response.body();
                    // The returned post is marked with card type "comment" before it is tracked
                    // and cached.
                    post.setCardType("comment");
                    FeedUtil.trackCreatedPost(post.getId());

                    // Frees the local bitmap's pixels. The shown image is then loaded from the
                    // server's post rather than from the bitmap.
                    bitmap.recycle();
                    postViewHelper.handlePhotoUploadResponse(true);

                    postViewHelper.loadImage(post);

                    if (context != null) {
                        FeedUtil.updateFeedCache(context.getApplicationContext(), post);
                    }

                    PhotoUtil.removePhotoPostTempIdFromList(tempPostId);
                } else {
                    ToastUtil.showToastBottom(context, R.string.ERROR);
                    onFailure();
                }
            } else if (!AccountUtil.isGatedSSOClient() && response.code() == 401) {
                attachObserver(context);
                LoginActivity.startForResult((Activity) FragmentComponentManager.findActivity(context), LOGIN_REQUEST_CODE, "activity_feed");
            } else {
                onFailure();
            }
        }

        @Override
        public void onFailure(Call<Post> call, Throwable t) {
            onFailure();
        }

        private void attachObserver(Context context) {
            if (context != null) {
                ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // A successful login result for this request code reports the upload as
                        // failed to the helper. Any other result is passed on without that report.
                        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
                            onFailure();
                        }

                        ((ObservableActivity) FragmentComponentManager.findActivity(context)).activityObservable.unregister(this);
                        return super.onActivityResult(requestCode, resultCode, data);
                    }
                };

                ((ObservableActivity) FragmentComponentManager.findActivity(context)).activityObservable.register(observer);
            }
        }

        private void onFailure() {
            postViewHelper.handlePhotoUploadResponse(false);
        }
    }

    /**
     * A field initializer, so it already exists when doInBackground wraps the file body.
     */
    FileRequestBodyWithProgress.UploadCallback progressListener = new FileRequestBodyWithProgress.UploadCallback() {
        @Override
        public void onProgressUpdate(int percentage) {
            if (progressBar != null) {
                // The first progress update switches the bar from indeterminate to determinate
                // before the percentage is set.
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }
                progressBar.setProgress(percentage);
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {
        }
    };
}
