/*
 * Shows the session's alarm text on the details screen, and the host context must be a
 * SessionDetailsContext. The text comes from the ad hoc alarm when that applies, otherwise from
 * the user's schedule items. The view registers on the default EventBus after inflation and
 * unregisters when detached. In between, it refreshes on each MyScheduleUpdateEvent, delivered on
 * the main thread.
 */
package com.sydato.android.app.activity.guide.details.session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.XTextView;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.util.GlobalsUtil;

import org.greenrobot.eventbus.ThreadMode;

public class AlarmTextView extends XTextView {

    private final SessionDetailsContext context;

    public AlarmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException if the view is inflated under any other context type.
        this.context = (SessionDetailsContext) context;
    }

    @Override
    protected String getMyText() {
        // The layout preview has no session data, so a fixed placeholder is returned.
        if (isInEditMode()) {
            return "NONE";
        }
        long eventId = context.getId();
        // Ad hoc entries read the alarm through the global guide id. Every other session reads it
        // through the app session's schedule item DAO.
        if (ScheduleUtilKotlin.INSTANCE.shouldShowAdHocAlarm(context, context.session.getId(), context.session.getGuideId().intValue())) {
            return ScheduleUtil.getAlarmText(
                eventId,
                GlobalsUtil.GUIDE_ID,
                context,
                false,
                true
            );
        } else {

            return ScheduleUtil.getAlarmText(
                eventId,
                Persistence.APP_SESSION.get().getMyScheduleItemDao(),
                context,
                false,
                true
            );
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        // The text is built here only for the debug log; refresh() below is what updates the view.
        LogUtil.d("AlarmTextView", "updated text: "+getMyText());
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        EventBus.getDefault().register(this);
    }

}
