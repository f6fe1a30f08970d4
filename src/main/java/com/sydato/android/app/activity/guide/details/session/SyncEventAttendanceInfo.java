/*
 * Runs as a background task that fetches an event's current capacity, registered count and
 * waitlist flag from the account API. It writes them into the event and its stored row, then posts
 * the event on the default EventBus so views such as SpotsRemainingPill can refresh. Subclasses
 * supply the follow-up action, which receives only the listener.
 */
package com.sydato.android.app.activity.guide.details.session;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.sydato.android.network.AccountApi;
import com.sydato.android.thread.Task;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.rest.ApiUtil;

public abstract class SyncEventAttendanceInfo<LISTENER> implements Task<LISTENER, Void> {

    private final AccountApi api;
    protected final GuideEvent event;
    /**
     * Captured at construction to pick the guide's DAO session when saving.
     */
    private final long guideId;

    public SyncEventAttendanceInfo(Context context, GuideEvent event) {
        this.api = ApiUtil.newApi(context, AccountApi.class);
        this.event = event;
        this.guideId = event.getGuideId();
    }

    @Override
    public Void task() {
        // The event id is sent as a string; a null response leaves the event, the database and the
        // bus untouched.
        EventLimitedSync eventStatus = api.getEventStatus(String.valueOf(event.getId()));
        if (eventStatus != null) {
            event.setMaxCapacity(eventStatus.getMaxCapacity());
            event.setRegisteredAttendees(eventStatus.getRegisteredUsers());
            event.setWaitlist(eventStatus.isWaitlist());

            GuideEventDao dao = Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao();
            // The same in-memory event object that was just changed is saved, so anyone holding it
            // already sees the new values before the post.
            dao.updateInTx(event);

            EventBus.getDefault().post(event);
        }
        return null;
    }

    @Override
    public final void action(LISTENER l, Void avoid) {
        // The Void result carries nothing, so subclasses implement only the listener form.
        action(l);
    }

    protected abstract void action(LISTENER listener);
}
