/*
 * A home feed list that owns a HomeFeedAdapter and rebuilds or refreshes it in response to
 * EventBus events. The adapter is first created in onFinishInflate for the current space. Events
 * arrive only between attach and detach, and every subscription is sticky, so registering
 * immediately replays the latest posted event of each type. Space and nearby-guide events replace
 * the adapter, user and refresh events refresh it, and scan or loading-complete events scroll back
 * to the top.
 */
package com.sydato.android.home.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.LoadNearbyGuidesEvent;
import com.sydato.android.home.event.ScanSelectedEvent;
import com.sydato.android.home.feed.HomeFeedAdapter;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.HomeRefreshEvent;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import org.greenrobot.eventbus.ThreadMode;

public class ExploreRecyclerView extends HomeRecyclerView
        implements AppThemeThemeable {

    /**
     * Set in onFinishInflate, which runs before attach and therefore before any handler can fire.
     * It is replaced on space and location events.
     */
    HomeFeedAdapter adapter;

    public ExploreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops delivery while detached. Sticky events stay posted and replay on the next attach.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        adapter.refresh(true, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Space space = SpacesManager.get().getCurrentSpace();
        adapter = new HomeFeedAdapter(getContext(), space, null);
        setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ScanSelectedEvent event) {
        // Scan selection and loading completion both scroll back to the first item.
        smoothScrollToPosition(0);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeRefreshEvent event) {
        // Refreshes the existing adapter, passing through the event's force flag.
        adapter.refresh(false, event.shouldForce());
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingCompleteEvent event) {
        smoothScrollToPosition(0);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        Space space = SpacesManager.get().getCurrentSpace();
        // A space change replaces the adapter instead of refreshing it, since the adapter is built
        // for one space.
        // Keeps the user's location if a nearby-guides event was posted, whatever the replay order.
        LoadNearbyGuidesEvent nearby = EventBus.getDefault().getStickyEvent(LoadNearbyGuidesEvent.class);
        adapter = new HomeFeedAdapter(getContext(), space,
                nearby != null ? nearby.getUserLocation() : null);
        setAdapter(adapter);
        adapter.refresh(true, true);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoadNearbyGuidesEvent event) {
        // The new adapter carries the user location. The space handler above reads this same
        // sticky event, so the location survives a later space change.
        Space space = SpacesManager.get().getCurrentSpace();
        adapter = new HomeFeedAdapter(getContext(), space, event.getUserLocation());
        setAdapter(adapter);
        adapter.refresh(true, true);
    }
}
