/*
 * Shows the current user's activity-feed alerts in a list, backed by a per-user cache and a feed
 * API. After inflation the view wires up the list and calls refresh(). refresh() either reads the
 * cache on a background AsyncTask or, when the cache is missing or stale, requests the activity
 * list over Retrofit. A successful response that changes the cache stores the events, redraws the
 * list from the cache and posts an EventNotificationUpdate on the default EventBus. Every other
 * outcome falls back to a cache read, with a toast on errors. The loading overlay is shown at the
 * start of refresh() and hidden when either path finishes.
 */
package com.sydato.android.feature.user.profile.ui;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileAlertsView extends FrameLayout implements AppThemeThemeable {

    /**
     * Freshness window for the cached alerts: refresh() goes to the network only when the last
     * successful check is more than 60,000 ms old.
     */
    protected static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private View loadingOverlay;
    private RecyclerView alertsList;

    private UserProfileAlertsAdapter adapter;
    private FeedApi api;
    private ActivityFeedEventCache cache;

    /**
     * Holds the latest cache read so that a new read can cancel it. AsyncTask does not call
     * onPostExecute for a cancelled task, so only the newest read reaches the adapter.
     */
    private AsyncTask<Void, Void, List<ActivityFeedEvent>> asyncTaskCacheLoad;

    public UserProfileAlertsView(Context context) {
        super(context);
    }

    public UserProfileAlertsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void cancelAsyncTaskCacheLoad() {
        if (asyncTaskCacheLoad != null) {
            asyncTaskCacheLoad.cancel(true);
        }
    }

    private void loadFromCache() {
        cancelAsyncTaskCacheLoad();
        asyncTaskCacheLoad = new AsyncTask<Void, Void, List<ActivityFeedEvent>>() {
            @Override
            protected List<ActivityFeedEvent> doInBackground(Void... params) {
                // With no cache (no current user at inflation) the result is null, and that null
                // is passed straight to the adapter.
                return cache != null ? cache.getActivityFeedEvents() : null;
            }

            @Override
            protected void onPostExecute(List<ActivityFeedEvent> activityFeedEvents) {
                adapter.setAllItems(activityFeedEvents);
                // The overlay is hidden only once the read has finished, which is how the
                // HTTP-error and failure paths of the callback end the loading state.
                toggleLoadingOverlay(false);
            }
        };
        asyncTaskCacheLoad.execute();
    }

    private void toggleLoadingOverlay(boolean show) {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private Callback<GetFeedActivityListResponse> callback = new Callback<GetFeedActivityListResponse>() {
        @Override
        public void onResponse(Call<GetFeedActivityListResponse> call, Response<GetFeedActivityListResponse> response) {
            if (response.isSuccessful()) {
                // When updateCache returns false, the last-checked time is left untouched, so the
                // next refresh() goes back to the network instead of waiting out the interval.
                if ( response.body() != null &&
                     cache != null &&
                     cache.updateCache(response.body().getActivityFeedEvents()) ) {
                    cache.updateLastTimeChecked();
                    adapter.setAllItems(cache.getActivityFeedEvents());
                    EventBus.getDefault().post(new EventNotificationUpdate());
                } else {
                    loadFromCache();
                }

                // Hides the overlay at once, even when the else branch has just started a cache
                // read that has not yet finished.
                toggleLoadingOverlay(false);
            } else {
                loadFromCache();
                Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<GetFeedActivityListResponse> call, Throwable t) {
            loadFromCache();
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlay = findViewById(R.id.loadingOverlayUserProfileAlertsView);

        adapter = new UserProfileAlertsAdapter();
        alertsList = ((RecyclerView) findViewById(R.id.userProfileAlertsList));
        alertsList.setHasFixedSize(false);
        alertsList.setAdapter(adapter);
        alertsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Without a current user no cache is created, so every later refresh() calls the network.
        if (GlobalsUtil.CURRENT_USER != null) {
            this.cache = new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId());
        }

        this.api = RetrofitProvider.newMarieApi(FeedApi.class);

        refresh();
    }

    public void refresh() {
        toggleLoadingOverlay(true);

        // Only hit the network when there is no cache or the cached alerts are older than the update interval
        if ( cache == null || System.currentTimeMillis() - cache.getLastTimeChecked() > UPDATE_INTERVAL_MS ) {
            // Example: a check 90,000 ms ago exceeds 60,000 and triggers this request, while one
            // 30,000 ms ago reads the cache instead. The user id falls back to -1 when there is no
            // current user.
            api.getActivityList(BaseSessionState.getInstance().getData(), GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : -1).enqueue(callback);
        } else {
            this.loadFromCache();
        }
    }
}
