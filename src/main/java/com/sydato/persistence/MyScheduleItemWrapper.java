package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.util.ScheduleSyncUtil;
import com.sydato.sync.SystemTimestampProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;

import java.util.concurrent.TimeUnit;

/**
 * A session's My Schedule item, for changes the user makes: each change is stored, marked for the
 * next sync (edited now, with a new received version), announced with the "MY_SCHEDULE_ITEM"
 * message and, unless the method says NoSync, sent to the backend. Reminders are left to the
 * caller.
 */
public class MyScheduleItemWrapper {

    private static final String MESSAGE_TYPE = "MY_SCHEDULE_ITEM";

    private final Context context;
    private final BaseSessionState sessionState;
    private final Class<?> alarmClass;
    private final MyScheduleItem myScheduleItem;

    /**
     * @param alarmClass the reminder receiver, for reminders that syncing changes
     */
    public MyScheduleItemWrapper(Context context, BaseSessionState sessionState, Class<?> alarmClass,
                                 MyScheduleItem myScheduleItem) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sessionState = sessionState;
        this.alarmClass = alarmClass;
        this.myScheduleItem = myScheduleItem;
    }

    /**
     * The stored item of the session with this id; {@link #exists()} tells whether there is one.
     */
    public MyScheduleItemWrapper(Context context, BaseSessionState sessionState, Class<?> alarmClass, long sessionId) {
        this(context, sessionState, alarmClass,
                new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().load(sessionId));
    }

    public boolean exists() {
        return myScheduleItem != null;
    }

    public MyScheduleItem getMyScheduleItem() {
        return myScheduleItem;
    }

    /**
     * Whether the item is removed from My Schedule (items are hidden rather than deleted, so the
     * removal syncs). An item that does not exist counts as hidden.
     */
    public boolean getHidden() {
        return myScheduleItem == null || Boolean.TRUE.equals(myScheduleItem.getHidden());
    }

    public void setHidden(boolean hidden) {
        setHiddenNoSync(hidden);
        sync();
    }

    public void setHiddenNoSync(boolean hidden) {
        if (myScheduleItem == null) {
            return;
        }
        myScheduleItem.setHidden(hidden);
        save();
    }

    /**
     * Sets the reminder lead time, in minutes (stored in milliseconds).
     */
    public void setMinutesPriorNoSync(int minutes) {
        if (myScheduleItem == null) {
            return;
        }
        myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(Math.max(0, minutes)));
        save();
    }

    private void save() {
        myScheduleItem.setEdited(new SystemTimestampProvider().getTimestamp());
        synchronized (MyScheduleItemAsyncEdge.VERSION_LOCK) {
            myScheduleItem.setReceived(ScheduleSyncUtil.getNextVersion(context));
            new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().insertOrReplace(myScheduleItem);
        }
        new BroadcastMessageManager(context).sendMessage(MESSAGE_TYPE);
    }

    private void sync() {
        if (myScheduleItem != null) {
            ScheduleSyncUtil.syncUpDown(context, sessionState, alarmClass);
        }
    }
}
