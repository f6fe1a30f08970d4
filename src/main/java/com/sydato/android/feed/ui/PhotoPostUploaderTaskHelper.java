/*
 * Manages the UI around uploading one photo post and hands the upload itself to
 * PhotoPostUploadTask. The constructor stores the views and post data, registers with EventBus and
 * makes the retry button restart the upload. beginPhotoUpload notifies the listener, swaps the
 * retry button for an indeterminate progress bar and a loading message, then starts the task with
 * this helper passed in. handlePhotoUploadResponse ends the EventBus registration and sets the
 * views for success or failure, and loadImage either animates the uploaded photo into the image
 * view or posts a sticky FeedEvent, then reports completion. Each upload attempt re-registers with
 * EventBus, so retries after a response work the same way as the first attempt.
 */
package com.sydato.android.feed.ui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feed.misc.PhotoPostUploadTask;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.component.ComponentButton;
import com.sydato.util.eventbus.Event;

import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class PhotoPostUploaderTaskHelper implements MessageListener {

    private Context context;
    private PhotoUploadListener listener;
    private Post oldPost;
    private String postText;
    private ProgressBar uploadProgressBar;
    private Bitmap localBitmap;
    private int albumId;
    private ComponentButton retryUploadButton;
    private Map<String, Tag> tags;
    private ImageView postImage;
    private TextView imageLoadingTextView;
    /**
     * Passed unchanged to the upload task, to the animated photo load and to the FeedEvent, each
     * time together with oldPost.
     */
    private Integer tempPostId;

    public interface PhotoUploadListener {
        void onPhotoUploadStarted();

        void onPhotoUploadComplete();
    }

    public PhotoPostUploaderTaskHelper(Context context,
                                       PhotoUploadListener listener,
                                       Post oldPost,
                                       String postText,
                                       ProgressBar uploadProgressBar,
                                       ImageView postImage,
                                       TextView imageLoadingTextView,
                                       Bitmap localBitmap,
                                       int albumId,
                                       ComponentButton retryUploadButton,
                                       Map<String, Tag> tags,
                                       Integer tempPostId) {
        this.context = context;
        this.listener = listener;
        this.postText = postText;
        this.uploadProgressBar = uploadProgressBar;
        this.localBitmap = localBitmap;
        this.albumId = albumId;
        this.retryUploadButton = retryUploadButton;
        this.tags = tags;
        this.postImage = postImage;
        this.imageLoadingTextView = imageLoadingTextView;
        this.tempPostId = tempPostId;
        this.oldPost = oldPost;

        // EventBus needs at least one @Subscribe method on the class for this call not to throw,
        // which onEvent supplies.
        EventBus.getDefault().register(this);
        loadEvents();

        // Retry resends the same bitmap, text, album and tags held in the fields.
        this.retryUploadButton.setOnClickListener(view -> beginPhotoUpload());
    }

    private void loadEvents() {
    }

    public void beginPhotoUpload() {
        // EventBus throws when an already registered subscriber registers again, so this only
        // re-registers after handlePhotoUploadResponse has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.listener.onPhotoUploadStarted();

        // show loading if uploading an image
        if (this.retryUploadButton.getVisibility() == View.VISIBLE) {
            this.retryUploadButton.setVisibility(View.GONE);
        }

        // Views are switched only from GONE; an INVISIBLE progress bar or label is left as it is.
        if (this.uploadProgressBar.getVisibility() == View.GONE) {
            this.uploadProgressBar.setVisibility(View.VISIBLE);
            this.uploadProgressBar.setIndeterminate(true);
        }

        if (this.imageLoadingTextView.getVisibility() == View.GONE) {
            this.imageLoadingTextView.setVisibility(View.VISIBLE);
            this.imageLoadingTextView.setText(this.context.getString(R.string.LOADING_IMAGE));
        }
        // With no current guide, an empty product identifier is sent to the task.
        Guide guide = GlobalsUtil.GUIDE;
        AsyncTask<Void, Void, Void> photoPostUploadTask = new PhotoPostUploadTask(
                this.context,
                this.uploadProgressBar,
                guide != null ? guide.getProductIdentifier() : "",
                this.albumId,
                this.postText,
                this.localBitmap,
                this,
                this.tags,
                this.tempPostId,
                this.oldPost
        );
        photoPostUploadTask.execute();
    }

    public void handlePhotoUploadResponse(boolean success) {
        // Guarded so a response arriving after unregistering does not call unregister again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.uploadProgressBar != null) {
            this.uploadProgressBar.setVisibility(View.GONE);
            // Success hides the progress bar, retry button and label; failure hides only the
            // progress bar and shows retry with the failure text.
            this.retryUploadButton.setVisibility(success ? View.GONE : View.VISIBLE);
            this.imageLoadingTextView.setVisibility(success ? View.GONE : View.VISIBLE);
            if (!success) {
                this.imageLoadingTextView.setText(this.context.getString(R.string.IMAGE_UPLOAD_FAILURE));
            }
        }
    }

    /**
     * Loads the image from the post into the ImageView with an animation if the
     * ImageView is visible; otherwise posts an updated-post FeedEvent.
     *
     * @param post the uploaded post
     */
    public void loadImage(Post post) {
        // The post needs a photo with a URL; otherwise nothing is loaded or posted, but the
        // listener is still told the upload completed.
        if (post != null && post.getPhoto() != null && post.getPhoto().getUrl() != null) {
            // A visible image view is hidden first and then loaded from the medium URL with an
            // animation; otherwise the update goes out as a sticky event, so a subscriber that
            // registers later still receives it.
            if (postImage != null && postImage.getVisibility() == View.VISIBLE) {
                // set invisible to allow for animation
                postImage.setVisibility(View.INVISIBLE);
                PhotoUtil.loadPhotoWithAnimation(this.context,
                        post.getPhoto().getImage().getMediumUrl(),
                        PhotoUtil.getDarkImageBackgroundColor(this.context),
                        postImage,
                        post,
                        this.tempPostId,
                        this.oldPost);
            } else {
                EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.UPDATED_POST, this.tempPostId, oldPost));
            }
        }
        this.listener.onPhotoUploadComplete();
    }


    public static class Refresh extends Event {
    }

    /**
     * Receives Refresh events on the main thread and is also the method that lets the
     * constructor's EventBus registration succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Refresh refresh) { loadEvents(); }

    public void onMessage() { loadEvents(); }

}
