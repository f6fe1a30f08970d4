package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.util.ScheduleReminderUtil;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Syncs the sessions in the user's My Schedule (see {@link AsyncEdge}). Items are keyed by their
 * session's id. A change from the backend sets or cancels the session's reminder and is announced
 * with the "MY_SCHEDULE_ITEM" message.
 */
public class MyScheduleItemAsyncEdge extends AsyncEdge<MyScheduleItem> {

    static final String KIND = "my_schedule_item";
    public static final String MESSAGE_TYPE = "MY_SCHEDULE_ITEM";

    private static MyScheduleItemAsyncEdge instance;

    private MyScheduleItemAsyncEdge(Context context, BaseSessionState sessionState, Class<?> alarmClass) {
        super(context, sessionState, alarmClass, KIND, MESSAGE_TYPE);
    }

    /**
     * The app's one edge; the first call's session state and reminder receiver are kept.
     */
    public static synchronized MyScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState,
                                                                   Class<?> alarmClass) {
        if (instance == null) {
            instance = new MyScheduleItemAsyncEdge(context, sessionState, alarmClass);
        }
        return instance;
    }

    /**
     * The version to give a My Schedule item changed on the device, which marks it for the next
     * sync up.
     */
    public static long getNextVersion(Context context) {
        synchronized (VERSION_LOCK) {
            List<MyScheduleItem> highest = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao()
                    .queryBuilder()
                    .where(MyScheduleItemDao.Properties.Received.isNotNull())
                    .orderDesc(MyScheduleItemDao.Properties.Received)
                    .limit(1)
                    .list();
            return nextVersion(context, KIND, highest.isEmpty() ? null : highest.get(0).getReceived());
        }
    }

    @Override
    List<MyScheduleItem> loadAll(DaoSession session) {
        return session.getMyScheduleItemDao().loadAll();
    }

    @Override
    MyScheduleItem load(DaoSession session, long id) {
        return session.getMyScheduleItemDao().load(id);
    }

    @Override
    void store(DaoSession session, MyScheduleItem item) {
        session.getMyScheduleItemDao().insertOrReplace(item);
    }

    @Override
    Long getId(MyScheduleItem item) {
        return item.getId();
    }

    @Override
    Long getReceived(MyScheduleItem item) {
        return item.getReceived();
    }

    @Override
    void setReceived(MyScheduleItem item, Long received) {
        item.setReceived(received);
    }

    @Override
    Long getEdited(MyScheduleItem item) {
        return item.getEdited();
    }

    @Override
    void prepareUpload(DaoSession session, MyScheduleItem item) {
        // Sent as stored.
    }

    @Override
    void applyUploaded(MyScheduleItem local, MyScheduleItem stored) {
        // Registration is decided by the backend.
        if (stored.getStatus() != null) {
            local.setStatus(stored.getStatus());
        }
    }

    @Override
    List<MyScheduleItem> download(ScheduleSyncApi api, String since) throws IOException {
        return body(api.getMyScheduleItems(since).execute());
    }

    @Override
    List<MyScheduleItem> upload(ScheduleSyncApi api, List<MyScheduleItem> items) throws IOException {
        return body(api.postMyScheduleItems(items).execute());
    }

    @Override
    void onChangedFromBackend(MyScheduleItem item) {
        ScheduleReminderUtil.updateMyScheduleItemAlarm(context, alarmClass, item);
    }

    static <L> L body(Response<L> response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        return response.body();
    }
}
