package com.sydato.persistence.sync;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.util.ScheduleReminderUtil;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Syncs the user's ad-hoc schedule items, own events and meetings (see {@link AsyncEdge}). The
 * device and the backend know an item by its client id, which the device gives it before it is
 * first sent; the backend's own id is kept as the builder id. Reading the backend's items (their
 * JSON adapter) already matches them to the stored items, storing new ones and their meeting
 * invitations. A change from the backend sets or cancels the item's reminder and is announced with
 * the "AD_HOC_SCHEDULE_ITEM" message.
 */
public class AdHocScheduleItemAsyncEdge extends AsyncEdge<AdHocScheduleItem> {

    static final String KIND = "ad_hoc_schedule_item";
    public static final String MESSAGE_TYPE = "AD_HOC_SCHEDULE_ITEM";

    private static AdHocScheduleItemAsyncEdge instance;

    private AdHocScheduleItemAsyncEdge(Context context, BaseSessionState sessionState, Class<?> alarmClass) {
        super(context, sessionState, alarmClass, KIND, MESSAGE_TYPE);
    }

    /**
     * The app's one edge; the first call's session state and reminder receiver are kept.
     */
    public static synchronized AdHocScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState,
                                                                      Class<?> alarmClass) {
        if (instance == null) {
            instance = new AdHocScheduleItemAsyncEdge(context, sessionState, alarmClass);
        }
        return instance;
    }

    /**
     * The version to give an ad-hoc item changed on the device, which marks it for the next sync
     * up.
     */
    public static long getNextVersion(Context context) {
        synchronized (VERSION_LOCK) {
            List<AdHocScheduleItem> highest = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao()
                    .queryBuilder()
                    .where(AdHocScheduleItemDao.Properties.Received.isNotNull())
                    .orderDesc(AdHocScheduleItemDao.Properties.Received)
                    .limit(1)
                    .list();
            return nextVersion(context, KIND, highest.isEmpty() ? null : highest.get(0).getReceived());
        }
    }

    @Override
    List<AdHocScheduleItem> loadAll(DaoSession session) {
        return session.getAdHocScheduleItemDao().loadAll();
    }

    @Override
    AdHocScheduleItem load(DaoSession session, long id) {
        return session.getAdHocScheduleItemDao().load(id);
    }

    @Override
    void store(DaoSession session, AdHocScheduleItem item) {
        session.getAdHocScheduleItemDao().insertOrReplace(item);
    }

    @Override
    Long getId(AdHocScheduleItem item) {
        return item.getId();
    }

    @Override
    Long getReceived(AdHocScheduleItem item) {
        return item.getReceived();
    }

    @Override
    void setReceived(AdHocScheduleItem item, Long received) {
        item.setReceived(received);
    }

    @Override
    Long getEdited(AdHocScheduleItem item) {
        return item.getEdited();
    }

    /**
     * An item never sent gets its client id now, so the backend's answer is matched to it rather
     * than stored as a second item.
     */
    @Override
    void prepareUpload(DaoSession session, AdHocScheduleItem item) {
        if (TextUtils.isEmpty(item.getClientId())) {
            item.setClientId(UUID.randomUUID().toString());
            session.getAdHocScheduleItemDao().update(item);
        }
    }

    @Override
    void applyUploaded(AdHocScheduleItem local, AdHocScheduleItem stored) {
        if (stored.getBuilderId() != null) {
            local.setBuilderId(stored.getBuilderId());
        }
        if (stored.getMeetingId() != null) {
            local.setMeetingId(stored.getMeetingId());
        }
        if (stored.getUserId() != null) {
            local.setUserId(stored.getUserId());
        }
    }

    @Override
    List<AdHocScheduleItem> download(ScheduleSyncApi api, String since) throws IOException {
        return MyScheduleItemAsyncEdge.body(api.getAdHocScheduleItems(since).execute());
    }

    @Override
    List<AdHocScheduleItem> upload(ScheduleSyncApi api, List<AdHocScheduleItem> items) throws IOException {
        return MyScheduleItemAsyncEdge.body(api.postAdHocScheduleItems(items).execute());
    }

    @Override
    void onChangedFromBackend(AdHocScheduleItem item) {
        ScheduleReminderUtil.createAdHocScheduleAlarm(context, alarmClass, item);
    }
}
