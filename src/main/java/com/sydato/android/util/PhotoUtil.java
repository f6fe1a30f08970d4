package com.sydato.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.FeedCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Helpers of album photos and photo posts: reporting, deleting and saving a photo, showing an
 * uploaded photo, and the temporary ids of photo posts still uploading.
 * <p>
 * A photo post shown before its upload finished gets a temporary id below -1 (each one less than
 * the last); the ids of the uploads in progress are kept here until the upload ends.
 */
public final class PhotoUtil {

    private static final int FADE_IN_MS = 300;

    /** Temporary ids of the photo posts uploading, oldest first. */
    private static final List<Integer> photoPostTempIds = new ArrayList<>();

    private PhotoUtil() {
    }

    /**
     * The temporary id given last, or -1 when no photo post is uploading (so the next one gets -2).
     */
    public static synchronized int getLastPhotoPostTempIdFromList() {
        return photoPostTempIds.isEmpty() ? -1 : photoPostTempIds.get(photoPostTempIds.size() - 1);
    }

    public static synchronized void setPhotoPostTempId(int tempId) {
        if (!photoPostTempIds.contains(tempId)) {
            photoPostTempIds.add(tempId);
        }
    }

    /**
     * The upload of that photo post ended (its post came back from the backend).
     */
    public static synchronized void removePhotoPostTempIdFromList(Integer tempId) {
        if (tempId != null) {
            photoPostTempIds.remove(tempId);
        }
    }

    /**
     * The feed replaced the post shown under that temporary id by the uploaded one, so it no
     * longer shows upload progress for it.
     */
    public static synchronized void removeIdFromPhotoPostUploadProgressSet(Integer tempId) {
        removePhotoPostTempIdFromList(tempId);
    }

    /**
     * The color behind a photo while it loads.
     */
    public static int getDarkImageBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.image_bgd_dark);
    }

    /**
     * Loads the uploaded photo into the post's image view over the background color, fades it in,
     * and then announces the uploaded post in place of the one shown under its temporary id.
     */
    public static void loadPhotoWithAnimation(Context context, String url, int backgroundColor, ImageView imageView,
                                              Post post, Integer tempPostId, Post oldPost) {
        imageView.setAlpha(0f);
        imageView.setVisibility(ImageView.VISIBLE);
        Picasso.with(context)
                .load(url)
                .placeholder(new ColorDrawable(backgroundColor))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.animate().alpha(1f).setDuration(FADE_IN_MS)
                                .withEndAction(() -> EventBus.getDefault().postSticky(
                                        new FeedEvent(post, FeedEvent.EventType.UPDATED_POST, tempPostId, oldPost)))
                                .start();
                    }

                    @Override
                    public void onError() {
                        imageView.setAlpha(1f);
                        EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.UPDATED_POST, tempPostId, oldPost));
                    }
                });
    }

    /**
     * Reports the photo of a photo post.
     */
    public static void reportPhoto(Context context, Posting posting) {
        Photo photo = posting instanceof Post ? ((Post) posting).getPhoto() : null;
        if (photo != null) {
            report(context, photo.getId());
        }
    }

    /**
     * Reports an album photo.
     */
    public static void reportPhoto(Context context, AlbumPhoto photo) {
        if (photo != null) {
            report(context, photo.getId());
        }
    }

    private static void report(Context context, int photoId) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        RetrofitProvider.newBuilderApi(PhotoApi.class).reportPhoto(sessionToken(), photoId)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ToastUtil.showToastBottom(appContext, response.isSuccessful() ? R.string.PHOTO_REPORTED : R.string.ERROR);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.showToastBottom(appContext, R.string.ERROR);
                    }
                });
    }

    /**
     * Deletes the photo of one of the user's photo posts, and the post with it.
     */
    public static void deletePhoto(Context context, Posting posting, boolean isUserInGallery) {
        Photo photo = posting instanceof Post ? ((Post) posting).getPhoto() : null;
        if (photo != null) {
            delete(context, photo.getId(), photo.getAlbumId(), (Post) posting, isUserInGallery);
        }
    }

    /**
     * Deletes one of the user's album photos.
     */
    public static void deletePhoto(Context context, AlbumPhoto photo, boolean isUserInGallery) {
        if (photo != null) {
            delete(context, photo.getId(), photo.getAlbumId(), null, isUserInGallery);
        }
    }

    /**
     * Once the backend deleted the photo, albums drop it (PhotoEvent DELETED), a photo post leaves
     * the feed cache and the feed (FeedEvent DELETED), and a gallery showing it closes.
     */
    private static void delete(Context context, int photoId, int albumId, Post post, boolean isUserInGallery) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        RetrofitProvider.newBuilderApi(PhotoApi.class).deletePhoto(sessionToken(), photoId)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            ToastUtil.showToastBottom(appContext, response.code() == 403
                                    ? R.string.NOT_ALLOWED_TO_TAKE_THIS_ACTION : R.string.ERROR);
                            return;
                        }
                        EventBus.getDefault().post(new PhotoEvent(photoId, albumId, PhotoEvent.EventType.DELETED));
                        if (post != null) {
                            if (GlobalsUtil.GUIDE != null) {
                                new FeedCache(appContext, GlobalsUtil.GUIDE.getProductIdentifier()).delete(post);
                            }
                            EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.DELETED));
                        }
                        if (isUserInGallery) {
                            Activity activity = (Activity) FragmentComponentManager.findActivity(context);
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.showToastBottom(appContext, R.string.ERROR);
                    }
                });
    }

    /**
     * Saves the photo's bitmap as a JPEG in the device's pictures and says so.
     */
    public static void downloadPhoto(ObservableActivity activity, AlbumPhoto photo, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        String name = "photo_" + (photo != null ? photo.getAlbumId() + "_" + photo.getId() : System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            ToastUtil.showToastBottom(activity, R.string.ERROR);
            return;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("could not write " + uri);
            }
            ToastUtil.showToastBottom(activity, R.string.PHOTO_DOWNLOADED);
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            ToastUtil.showToastBottom(activity, R.string.ERROR);
        }
    }

    private static String sessionToken() {
        String token = BaseSessionState.getInstance().getData();
        return token != null ? token : "";
    }
}
