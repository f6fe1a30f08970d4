package com.sydato.android.schedule.details.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Tag;
import com.sydato.persistence.cache.FeedCache;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.persistence.guide.GuideUtil;

import java.util.ArrayList;

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Discussion page of a session's screen: the feed posts tagged with the session. Posts written here
 * are tagged with the session; nothing is cached, every load asks the backend.
 */
@AndroidEntryPoint
public class SessionDiscussionFragment extends Hilt_SessionDiscussionFragment {

    private static final String ARG_GUIDE_ID = "guideId";
    private static final String ARG_SESSION_ID = "sessionId";

    private FeedApi api;
    private long sessionId;

    public static SessionDiscussionFragment newInstance(long guideId, long sessionId) {
        SessionDiscussionFragment fragment = new SessionDiscussionFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_GUIDE_ID, guideId);
        args.putLong(ARG_SESSION_ID, sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    private final Callback<GetFeedResponse> getFeedCallback = new Callback<GetFeedResponse>() {
        @Override
        public void onResponse(@NonNull Call<GetFeedResponse> call, @NonNull Response<GetFeedResponse> response) {
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                // An empty body shows the empty feed.
                filterAndSetFeedItems(response.body() != null ? response.body().getCards() : null);
            } else {
                onApiCallFailure(response.message());
            }
        }

        @Override
        public void onFailure(@NonNull Call<GetFeedResponse> call, @NonNull Throwable t) {
            if (isAdded()) {
                onApiCallFailure(t.getLocalizedMessage());
            }
        }
    };

    @Override
    protected void initializeRestClient() {
        sessionId = requireArguments().getLong(ARG_SESSION_ID, -1L);
        api = RetrofitProvider.newBuilderApi(FeedApi.class);
    }

    @Override
    public boolean isUserPostingDisabled() {
        return FeedUtil.isInteractPostingDisabled();
    }

    @Override
    protected void getInitialItems() {
        // The guide's feed cache holds the guide feed, not this session's posts: keep it out.
        feedCache = null;
        getFeedItems();
    }

    @Override
    protected FeedCache getFeedCacheForInitialLoad() {
        return null;
    }

    @Override
    protected void getFeedItems() {
        String productIdentifier = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "";
        api.getObjectFeed(productIdentifier,
                        NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.SESSION), sessionId)
                .enqueue(getFeedCallback);
    }

    @Override
    protected void onPullToRefresh() {
        getFeedItems();
    }

    @Override
    protected void checkForUpdates() {
        // Updates come by pull to refresh and by feed events only; a discussion runs no update poll.
    }

    @Override
    protected void handleLocalChange() {
        // Nothing is cached, so a local change has no stored state to refresh.
    }

    @Override
    protected void onActivityObserverResult(int requestCode, int resultCode, Intent data) {
        // After a login for a result the discussion is fetched again as the signed-in user.
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
            getFeedItems();
        }
    }

    @Override
    protected void startCreatePostActivity() {
        // A post written here is a session post, tagged with this session, which cannot be changed.
        Intent intent = CreatePostActivity.createSessionContentTypeIntent(getContext());
        GuideEvent session = GuideUtil.getSession(getContext(), GlobalsUtil.GUIDE, sessionId);
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(new Tag(NaturalKey.ContentType.SESSION, sessionId, session != null ? session.getName() : null));
        intent.putParcelableArrayListExtra(CreatePostActivity.BUNDLE_KEY_TAGS, tags);
        intent.putExtra(CreatePostActivity.BUNDLE_KEY_CAN_MODIFY_TAG_SESSION, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        requireContext().startActivity(intent);
    }
}
