/*
 * A container that appears only when registration details apply to the session. Its bullet shows
 * only for registered limited sessions that have a capacity. It needs a SessionDetailsContext and
 * fails at construction otherwise. It recomputes on inflation, on attach when not already
 * subscribed, and on each MyScheduleUpdateEvent, then unregisters when detached.
 */
package com.sydato.android.app.activity.guide.details.session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;

import org.greenrobot.eventbus.ThreadMode;

public class EventVisibilityLayout extends LinearLayout {

    private View bullet;
    private SessionDetailsContext context;

    public EventVisibilityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof SessionDetailsContext) {
            this.context = (SessionDetailsContext) context;
        } else {
            // Failing here gives a clear message at inflation instead of a later cast error.
            throw new RuntimeException("EventVisibilityLayout must be used with SessionDetailsContext!");
        }
    }

    private void refresh() {
        boolean isLimitedSession = ScheduleUtil.isLimitedEvent(context.session);
        // A max capacity of 0 or below counts as no capacity.
        boolean hasCapacity = context.session.getMaxCapacity() > 0;

        // Limited sessions count as registered only through registration, and other sessions only
        // through being in My Schedule.
        boolean isRegistered = (
            ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isRegistered(context, context.session.getId())
        ) || (
            !ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isAddedToMySchedule(context, context.session.getId())
        );

        bullet.setVisibility(isLimitedSession && isRegistered && hasCapacity ? VISIBLE : GONE);

        // The row is shown for a limited session with capacity, any session in My Schedule, or an
        // ad hoc entry. For example, a limited session with capacity 0 that is neither added nor
        // ad hoc is hidden.
        int visibility = (isLimitedSession && hasCapacity)
            || ScheduleUtil.isAddedToMySchedule(context, context.session.getId())
            || ScheduleUtil.isAdHoc(context, context.session.getId(), context.session.getGuideId())
            ? VISIBLE
            : GONE;

        this.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onFinishInflate already registers on first inflation, and EventBus rejects registering
        // the same subscriber twice. This check therefore registers again only after a detach has
        // unregistered the view.
        if (!EventBus.getDefault().isRegistered(this)) {
            refresh();
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MyScheduleUpdateEvent event) {
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bullet = findViewById(R.id.bullet);
        refresh();
        EventBus.getDefault().register(this);
    }
}
