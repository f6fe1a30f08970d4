/*
 * Shows a comment button for one album photo and opens the photo's post detail when it is tapped.
 * bind stores the photo, resets the label and requests the photo's comments from the feed API. The
 * shared callback then passes the size of the returned list to updateComments, which switches
 * between a count label with a filled icon and a plain label with an outline icon. onFinishInflate
 * must run first, because it looks up the two child views that every other method uses.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.card.Comment;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryCommentView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    protected AlbumPhoto albumPhoto;
    public TextView photoCommentCount;
    public ImageView commentImage;
    /**
     * Rebuilt on every bind, against the API host read from Settings at that moment.
     */
    FeedApi feedApi;

    // Updates the comment button once the photo's comments are loaded
    Callback<GetCommentsResponse> getCommentsCallback = new Callback<GetCommentsResponse>() {
        @Override
        public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
            // On a network failure the view falls back to the plain "Comment" label and the
            // outline icon.
            photoCommentCount.setText(getContext().getString(R.string.COMMENT));
            //set icon appropriately as filled or not
            final VectorDrawableCompat commentImageDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chat_24);
            commentImage.setImageDrawable(commentImageDrawable);
        }

        @Override
        public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
            // A missing body, as with an unsuccessful HTTP response, shows an error toast and
            // leaves the label that bind already set.
            if (response.body() != null) {
                final List<Comment> comments = response.body().getComments();
                // Only the number of comments returned is used, for example five comments show as
                // the plural form with 5.
                updateComments(comments.size());
            }
            else {
                ToastUtil.showToastBottom(getContext(), R.string.ERROR);
                return;
            }
        }
    };

    public GalleryCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AlbumPhoto albumPhoto) {
        // Stored even when null, so a later tap is ignored by onClick.
        this.albumPhoto = albumPhoto;
        //Init the view
        //Update the button for comments

        if(albumPhoto != null) {
            // Resets the label before the request, so a value set earlier is not shown while the
            // new count loads.
            photoCommentCount.setText(getContext().getString(R.string.COMMENT));
            feedApi = RetrofitProvider.newApi(FeedApi.class, Settings.getAPIHost(getContext()));
            // The request is keyed by the guide's product identifier, the album-photo content type
            // and the photo id.
            feedApi.getComments(
                    GlobalsUtil.GUIDE.getProductIdentifier(),
                    NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.ALBUM_PHOTO),
                    albumPhoto.getId())
                    .enqueue(getCommentsCallback);
        }
   }

    @Override
    public void onClick(View v) {
        // With no bound photo there is no post to open.
        if(albumPhoto == null) {
            return;
        }
        FeedUtil.openPostDetail(albumPhoto, v.getContext(), false);
    }

    @Override
    protected void onFinishInflate() {
        // Needs the inflated layout to contain photoCommentCount and photoComment, since later
        // calls use them without null checks.
        super.onFinishInflate();

        // Get the views
        photoCommentCount = (TextView) findViewById(R.id.photoCommentCount);
        commentImage = (ImageView) findViewById(R.id.photoComment);

        // Listen to the views to handle touch events on click
        photoCommentCount.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        // The touch listener only changes the icon's look; the click itself still comes from
        // onClick.
        commentImage.setOnTouchListener(this);

        // content descriptions
        commentImage.setContentDescription(getResources().getString(R.string.COMMENT));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Alpha 128 dims the icon to about half while pressed, and any other action, such as up or
        // cancel, restores full 255.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            ((ImageView)v).setAlpha(128);
        }else{
            ((ImageView)v).setAlpha(255);
        }
        // Returning false leaves the event unconsumed, so the normal click handling still runs.
        return false;
    }

    public void updateComments(int commentCount) {
        // A count of 3 gives the plural "comments" string formatted with 3 and the filled icon; 0
        // or a negative count gives the singular label and outline icon.
        if (commentCount > 0){
            //update the button text for comments
            photoCommentCount.setText(this.getResources().getQuantityString(R.plurals.COMMENTS, commentCount, commentCount));
            //set icon appropriately as filled or not
            final VectorDrawableCompat commentImageDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chat_filled_24);
            commentImage.setImageDrawable(commentImageDrawable);
        }
        else {
            //set text to Comment
            photoCommentCount.setText(getContext().getString(R.string.COMMENT));
            //set icon appropriately as filled or not
            final VectorDrawableCompat commentImageDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chat_24);
            commentImage.setImageDrawable(commentImageDrawable);
        }
    }

}
