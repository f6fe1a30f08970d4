package com.sydato.android.feed.ui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The cards in this RecyclerView need to be updated
 * whenever the schedule is changed. In order to do this we register/deregister
 * a listener. If the schedule has updated we notifyDataSetChanged the Adapter;
 * the Adapter is responsible for updating its children.
 */
public class FeedSessionRecyclerView extends RecyclerView implements MessageListener {
    /**
     * Kept alongside the RecyclerView's own adapter so onMessage can refresh whichever adapter was
     * set last.
     */
    private BroadcastMessageManager broadcastMessageManager;
    private Adapter adapter;

    public FeedSessionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.broadcastMessageManager = new BroadcastMessageManager(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the same "MY_SCHEDULE_ITEM" key as the unregister call in onDetachedFromWindow, so
        // the two must change together. Refreshes are wanted only while attached.
        broadcastMessageManager.registerListener("MY_SCHEDULE_ITEM", this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        broadcastMessageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers on the main thread, which notifyDataSetChanged requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        this.onMessage();
    }

    /**
     * Both schedule-change paths end here. Does nothing until a non-null adapter is set.
     */
    public void onMessage() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }
}
