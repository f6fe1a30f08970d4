/*
 * Shows one album photo and its comments. start puts the whole AlbumPhoto into the intent as Gson
 * JSON, so onCreate can draw the author, image and caption without a request, and it finishes the
 * activity if the extra is missing. The comments come from a single Retrofit call. The call is
 * kept in commentsCall until showComments runs, so onDestroy can cancel it. showComments hides the
 * spinner, fills the adapter, toggles the empty view and, when asked, scrolls to the last comment.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Attendee;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.CircularUserImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** One album photo with its author, caption and the comments on it. */
@AndroidEntryPoint
public class PostDetailActivity extends Hilt_PostDetailActivity {

    /**
     * These keys are private, so only start builds intents that this activity can read.
     */
    private static final String EXTRA_ALBUM_PHOTO = "albumPhoto";
    private static final String EXTRA_SCROLL_TO_COMMENTS = "scrollToComments";

    @Inject
    PublicProfileLauncher publicProfileLauncher;

    private final CommentsAdapter adapter = new CommentsAdapter();
    private RecyclerView commentsList;
    private View loading;
    private View empty;
    /**
     * Non-null only while the comments request is in flight; showComments clears it.
     */
    private Call<GetCommentsResponse> commentsCall;

    /** Opens the detail of {@code albumPhoto}; {@code scrollToComments} shows the comments first. */
    public static void start(Context context, AlbumPhoto albumPhoto, boolean scrollToComments) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM_PHOTO, new Gson().toJson(albumPhoto));
        intent.putExtra(EXTRA_SCROLL_TO_COMMENTS, scrollToComments);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        String json = getIntent().getStringExtra(EXTRA_ALBUM_PHOTO);
        // With no extra the photo stays null, and the activity closes before any view is looked
        // up.
        AlbumPhoto albumPhoto = json != null ? new Gson().fromJson(json, AlbumPhoto.class) : null;
        if (albumPhoto == null) {
            finish();
            return;
        }

        commentsList = findViewById(R.id.postDetailComments);
        loading = findViewById(R.id.postDetailLoading);
        empty = findViewById(R.id.postDetailEmpty);
        commentsList.setLayoutManager(new LinearLayoutManager(this));
        commentsList.setAdapter(adapter);

        showPhoto(albumPhoto);
        loadComments(albumPhoto, getIntent().getBooleanExtra(EXTRA_SCROLL_TO_COMMENTS, false));
    }

    @Override
    protected void onDestroy() {
        // Cancelling a pending request makes its onFailure see isCanceled, so no view is touched
        // after destroy.
        if (commentsCall != null) {
            commentsCall.cancel();
        }
        super.onDestroy();
    }

    private void showPhoto(AlbumPhoto albumPhoto) {
        final Attendee author = albumPhoto.getAuthor();
        CircularUserImageView avatar = findViewById(R.id.postDetailAuthorAvatar);
        TextView authorName = findViewById(R.id.postDetailAuthorName);
        // Without an author, the avatar and name keep their layout defaults and the author row is
        // not clickable.
        if (author != null) {
            avatar.setUser(author);
            authorName.setText(UserUtil.getName(this, author.getFirstName(), author.getLastName()));
            findViewById(R.id.postDetailAuthor).setOnClickListener(v -> publicProfileLauncher.start(this, author));
        }

        ImageView image = findViewById(R.id.postDetailImage);
        // The large URL is preferred over the plain one; when both are empty the image is left
        // unloaded.
        String url = !TextUtils.isEmpty(albumPhoto.getLarge()) ? albumPhoto.getLarge() : albumPhoto.getUrl();
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(image);
        }

        TextView caption = findViewById(R.id.postDetailCaption);
        caption.setText(albumPhoto.getCaption());
        // An empty or null caption hides the caption view.
        caption.setVisibility(TextUtils.isEmpty(albumPhoto.getCaption()) ? View.GONE : View.VISIBLE);
    }

    private void loadComments(AlbumPhoto albumPhoto, final boolean scrollToComments) {
        // Without a current guide no request is made; showComments(null, false) shows the empty
        // state at once.
        if (GlobalsUtil.GUIDE == null) {
            showComments(null, false);
            return;
        }
        FeedApi api = RetrofitProvider.newApi(FeedApi.class, Settings.getAPIHost(this));
        // The request names the guide, the album-photo content type taken from NaturalKey's map,
        // and the photo id.
        commentsCall = api.getComments(
                GlobalsUtil.GUIDE.getProductIdentifier(),
                NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.ALBUM_PHOTO),
                albumPhoto.getId());
        commentsCall.enqueue(new Callback<GetCommentsResponse>() {
            @Override
            public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                GetCommentsResponse body = response.body();
                // An unsuccessful response or an empty body is treated as no comments, so the
                // empty view shows and nothing scrolls.
                showComments(response.isSuccessful() && body != null ? body.getComments() : null, scrollToComments);
            }

            @Override
            public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                // Only failures that were not caused by onDestroy's cancel update the views; they
                // show the empty state.
                if (!call.isCanceled()) {
                    showComments(null, false);
                }
            }
        });
    }

    private void showComments(List<Comment> comments, boolean scrollToComments) {
        // Clearing the reference marks the request as finished, so onDestroy does not cancel a
        // completed call.
        commentsCall = null;
        loading.setVisibility(View.GONE);
        adapter.setComments(comments);
        empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // With 5 comments this scrolls to position 4, the last one; with none it leaves the list
        // where it is.
        if (scrollToComments && adapter.getItemCount() > 0) {
            commentsList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private class CommentsAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private final List<Comment> comments = new ArrayList<>();

        /**
         * The comments are copied into the adapter's own list, and null gives an empty list.
         */
        void setComments(List<Comment> newComments) {
            comments.clear();
            if (newComments != null) {
                comments.addAll(newComments);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_post_detail_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
            holder.bind(comments.get(position));
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    /**
     * A non-static inner class, so rows can reach the activity's publicProfileLauncher.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private final CircularUserImageView avatar;
        private final TextView name;
        private final TextView text;
        private final TextView time;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.commentAuthorAvatar);
            name = itemView.findViewById(R.id.commentAuthorName);
            text = itemView.findViewById(R.id.commentText);
            time = itemView.findViewById(R.id.commentTime);
        }

        void bind(final Comment comment) {
            final Attendee author = comment.getAuthor();
            avatar.setUser(author);
            name.setText(author != null ? UserUtil.getName(itemView.getContext(), author.getFirstName(), author.getLastName()) : "");
            // The listener is set on every bind, null included. Holders are recycled, so a row
            // without an author must not keep the previous author's click.
            itemView.setOnClickListener(author != null ? v -> publicProfileLauncher.start(v.getContext(), author) : null);
            text.setText(comment.getText());
            // The creation time is shown relative to now, for example "5 minutes ago"; a missing
            // date shows an empty text.
            time.setText(comment.getCreated() != null
                    ? DateUtils.getRelativeTimeSpanString(comment.getCreated().getTime()) : "");
        }
    }
}
