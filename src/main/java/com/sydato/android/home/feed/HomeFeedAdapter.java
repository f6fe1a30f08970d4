package com.sydato.android.home.feed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.android.home.feed.model.LastOpenedGuideItem;
import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.android.home.feed.model.PassphraseItem;
import com.sydato.android.home.feed.model.RequestLocationAccessItem;
import com.sydato.android.home.feed.model.SignUpItem;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.rest.rest.RetrofitProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Explore feed of one space: the cards of the space's home feed from {@link HomeFeedApi}, with
 * cards built on the device around them. In order: the last opened guide (when the space has
 * downloaded guides), the server's cards (or a "no connection" card when they could not be loaded
 * and none were loaded before), the request for location access (when the space offers nearby
 * guides, no location was given and the app may not read it), the passphrase card (until the
 * user has used it) and the sign-up link (while no user is signed in, in builds with log-in).
 * <p>
 * Each card is inflated from the layout of its item's class, whose root view is the card and is
 * bound to the item. The feed is kept per space and location for this process, so a refresh that
 * is not forced shows the cards loaded less than {@link #MAX_CACHE_AGE_MILLIS} ago without asking
 * the server. Every refresh is announced with {@link HomeLoadingStartedEvent} and
 * {@link HomeLoadingCompleteEvent}.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final long MAX_CACHE_AGE_MILLIS = 5 * 60 * 1000L;

    private static final Map<String, CachedFeed> CACHE = new HashMap<>();

    private static class CachedFeed {
        final List<HomeFeedItem> cards;
        final long loadedAt;

        CachedFeed(List<HomeFeedItem> cards, long loadedAt) {
            this.cards = cards;
            this.loadedAt = loadedAt;
        }
    }

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final Space space;
    @Nullable
    private final LatLng userLocation;
    private final HomeFeedApi api;

    private List<HomeFeedItem> items = new ArrayList<>();
    /**
     * The server's cards last shown; null while none were loaded (then a "no connection" card
     * stands in for them after a failed load).
     */
    @Nullable
    private List<HomeFeedItem> serverCards;
    @Nullable
    private Call<List<HomeFeedItem>> currentCall;
    private int attachedRecyclerViews = 0;

    /**
     * @param userLocation the user's location, to list nearby guides; null when unknown
     */
    public HomeFeedAdapter(Context context, Space space, @Nullable LatLng userLocation) {
        this(context, space, userLocation, RetrofitProvider.newBuilderApi(HomeFeedApi.class));
    }

    HomeFeedAdapter(Context context, Space space, @Nullable LatLng userLocation, HomeFeedApi api) {
        this.context = context;
        this.space = space;
        this.userLocation = userLocation;
        this.api = api;

        CachedFeed cached = CACHE.get(cacheKey());
        if (cached != null) {
            serverCards = cached.cards;
            setItems(buildItems());
        }
    }

    private String cacheKey() {
        String key = space.getUid();
        if (userLocation != null) {
            key += "@" + userLocation.latitude + "," + userLocation.longitude;
        }
        return key;
    }

    /**
     * Loads the feed again.
     *
     * @param initialLoad whether this is the first load of this feed (the placeholder cards show
     *                    instead of the refresh spinner)
     * @param force       whether to ask the server even when the feed was loaded recently
     */
    public void refresh(boolean initialLoad, boolean force) {
        if (currentCall != null) {
            // A load is under way; a forced refresh starts over, any other waits for it.
            if (!force) {
                return;
            }
            currentCall.cancel();
            currentCall = null;
        }

        EventBus.getDefault().removeStickyEvent(HomeLoadingCompleteEvent.class);
        new HomeLoadingStartedEvent(initialLoad).postSticky();

        CachedFeed cached = CACHE.get(cacheKey());
        if (!force && cached != null && SystemClock.elapsedRealtime() - cached.loadedAt < MAX_CACHE_AGE_MILLIS) {
            serverCards = cached.cards;
            setItems(buildItems());
            onLoadingComplete();
            return;
        }

        Double latitude = userLocation != null ? userLocation.latitude : null;
        Double longitude = userLocation != null ? userLocation.longitude : null;
        final Call<List<HomeFeedItem>> call = api.getHomeFeed(space.getUid(), latitude, longitude);
        currentCall = call;
        call.enqueue(new Callback<List<HomeFeedItem>>() {
            @Override
            public void onResponse(Call<List<HomeFeedItem>> c, Response<List<HomeFeedItem>> response) {
                if (call != currentCall) {
                    return;
                }
                currentCall = null;
                if (response.isSuccessful() && response.body() != null) {
                    List<HomeFeedItem> cards = new ArrayList<>();
                    // Cards of kinds this app does not know are read as null and left out.
                    for (HomeFeedItem card : response.body()) {
                        if (card != null) {
                            cards.add(card);
                        }
                    }
                    serverCards = Collections.unmodifiableList(cards);
                    CACHE.put(cacheKey(), new CachedFeed(serverCards, SystemClock.elapsedRealtime()));
                }
                setItems(buildItems());
                onLoadingComplete();
            }

            @Override
            public void onFailure(Call<List<HomeFeedItem>> c, Throwable t) {
                if (call != currentCall) {
                    return;
                }
                currentCall = null;
                // The cards shown before stay; without any, the "no connection" card shows.
                setItems(buildItems());
                onLoadingComplete();
            }
        });
    }

    private void onLoadingComplete() {
        EventBus.getDefault().removeStickyEvent(HomeLoadingStartedEvent.class);
        new HomeLoadingCompleteEvent().postSticky();
    }

    private List<HomeFeedItem> buildItems() {
        List<HomeFeedItem> built = new ArrayList<>();

        if (GuideSet.forSpace(space.getUid()).size() > 0) {
            built.add(new LastOpenedGuideItem());
        }

        if (serverCards != null) {
            built.addAll(serverCards);
        } else {
            built.add(new NoConnectionItem());
        }

        if (shouldRequestLocationAccess()) {
            built.add(new RequestLocationAccessItem());
        }

        if (HomePreferencesUtil.shouldShowPassphraseCard(context)) {
            built.add(new PassphraseItem());
        }

        if (Build.isLoginEnabled(context) && !BaseSessionState.getInstance().isUserLoggedIn()) {
            built.add(new SignUpItem());
        }

        return built;
    }

    private boolean shouldRequestLocationAccess() {
        Boolean spaceSetting = space.getNearbyGuidesEnabled();
        boolean nearbyGuidesEnabled = spaceSetting != null
                ? spaceSetting
                : context.getResources().getBoolean(R.bool.nearby_guides_enabled);
        return nearbyGuidesEnabled && userLocation == null && !hasLocationPermission();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Replaces the cards, redrawing only those that changed.
     */
    private void setItems(final List<HomeFeedItem> newItems) {
        final List<HomeFeedItem> oldItems = items;
        items = newItems;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                HomeFeedItem oldItem = oldItems.get(oldItemPosition);
                HomeFeedItem newItem = newItems.get(newItemPosition);
                return oldItem.getClass() == newItem.getClass()
                        && (oldItem.getCardType() == null
                            ? newItem.getCardType() == null
                            : oldItem.getCardType().equals(newItem.getCardType()));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    public List<HomeFeedItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type is the layout of the item's card.
     */
    @Override
    public int getItemViewType(int position) {
        return getLayout(items.get(position));
    }

    @LayoutRes
    static int getLayout(HomeFeedItem item) {
        if (item instanceof FeaturedGuideItem) {
            return R.layout.home_feed_featured_guide;
        } else if (item instanceof CategoriesItem) {
            return R.layout.home_feed_categories;
        } else if (item instanceof GuidesItem) {
            return R.layout.home_feed_guides;
        } else if (item instanceof LastOpenedGuideItem) {
            return R.layout.home_feed_last_opened_guide;
        } else if (item instanceof RequestLocationAccessItem) {
            return R.layout.home_feed_request_location_access;
        } else if (item instanceof PassphraseItem) {
            return R.layout.home_feed_passphrase;
        } else if (item instanceof NoConnectionItem) {
            return R.layout.home_feed_no_connection;
        } else if (item instanceof SignUpItem) {
            return R.layout.home_feed_sign_up;
        }
        throw new IllegalArgumentException("No card for " + item.getClass().getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The sign-up card is its link text alone, which has nothing to bind.
        if (holder.itemView instanceof Bindable) {
            ((Bindable<HomeFeedItem>) holder.itemView).bindObject(items.get(position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (attachedRecyclerViews++ == 0) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (--attachedRecyclerViews == 0) {
            EventBus.getDefault().unregister(this);
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
                onLoadingComplete();
            }
        }
    }

    /**
     * A guide downloaded or removed: the last opened card comes or goes with the space's guides.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated event) {
        if (serverCards != null || !items.isEmpty()) {
            setItems(buildItems());
        }
    }
}
