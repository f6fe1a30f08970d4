/*
 * Home list for the user's guides that installs a new MyGuidesFeedAdapter after inflation and
 * again on every SpaceChangedEvent, and listens on EventBus only while attached to a window.
 */
package com.sydato.android.home.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.list.MyGuidesFeedAdapter;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

import org.greenrobot.eventbus.ThreadMode;

public class MyGuidesRecyclerView extends HomeRecyclerView {
    MyGuidesFeedAdapter adapter;

    public MyGuidesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Being sticky, the last space change is delivered on registration, so attaching replaces the
     * adapter set in onFinishInflate; each later change swaps in another new adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        adapter = new MyGuidesFeedAdapter();

        setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        adapter = new MyGuidesFeedAdapter();
        setAdapter(adapter);
    }
}
