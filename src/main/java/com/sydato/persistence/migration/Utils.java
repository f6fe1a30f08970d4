package com.sydato.persistence.migration;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.util.ScheduleSyncUtil;
import com.sydato.sync.SystemTimestampProvider;

import java.util.UUID;

/**
 * Brings schedule items stored without what the backend sync needs into sync form.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Fills in what stored My Schedule and ad-hoc items lack for syncing, as items saved by older
     * versions of the app, or saved before their guide was known, do: the guide's product
     * identifier, the visible and registration defaults, the ad-hoc item's client id, and an edit
     * time and received version that mark the item to be sent. Items that have all of it are left
     * alone, so this can run at every start. When anything was marked and a user is signed in,
     * the marked items are sent.
     *
     * @param alarmClass the reminder receiver, for reminders that syncing changes
     */
    public static void migrateToSyncDb(Context context, BaseSessionState sessionState, Class<?> alarmClass) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        long now = new SystemTimestampProvider().getTimestamp();

        boolean myScheduleMarked = false;
        MyScheduleItemDao myScheduleItemDao = session.getMyScheduleItemDao();
        for (MyScheduleItem item : myScheduleItemDao.loadAll()) {
            boolean changed = false;
            if (TextUtils.isEmpty(item.getProductIdentifier()) && item.getGuideId() != null) {
                String productIdentifier = productIdentifierOf(item.getGuideId());
                if (productIdentifier != null) {
                    item.setProductIdentifier(productIdentifier);
                    changed = true;
                }
            }
            if (item.getHidden() == null) {
                item.setHidden(false);
                changed = true;
            }
            if (item.getStatus() == null) {
                item.setStatus(MyScheduleItemCreator.STATUS_UNREGISTERED);
                changed = true;
            }
            if (item.getSource() == null) {
                item.setSource(MyScheduleItemCreator.SOURCE_USER);
                changed = true;
            }
            if (item.getEdited() == null || item.getReceived() == null) {
                if (item.getEdited() == null) {
                    item.setEdited(now);
                }
                item.setReceived(ScheduleSyncUtil.getNextVersion(context));
                changed = true;
            }
            if (changed) {
                myScheduleItemDao.update(item);
                myScheduleMarked = true;
            }
        }

        boolean adHocMarked = false;
        AdHocScheduleItemDao adHocScheduleItemDao = session.getAdHocScheduleItemDao();
        for (AdHocScheduleItem item : adHocScheduleItemDao.loadAll()) {
            boolean changed = false;
            if (TextUtils.isEmpty(item.getClientId())) {
                item.setClientId(UUID.randomUUID().toString());
                changed = true;
            }
            if (TextUtils.isEmpty(item.getProductIdentifier()) && item.getGuideId() != null) {
                String productIdentifier = productIdentifierOf(item.getGuideId());
                if (productIdentifier != null) {
                    item.setProductIdentifier(productIdentifier);
                    changed = true;
                }
            }
            if (item.getHidden() == null) {
                item.setHidden(false);
                changed = true;
            }
            if (item.getEdited() == null || item.getReceived() == null) {
                if (item.getEdited() == null) {
                    item.setEdited(now);
                }
                item.setReceived(ScheduleSyncUtil.getAdHocScheduleItemNextVersion(context));
                changed = true;
            }
            if (changed) {
                adHocScheduleItemDao.update(item);
                adHocMarked = true;
            }
        }

        if (myScheduleMarked) {
            ScheduleSyncUtil.syncUp(context, sessionState, alarmClass);
        }
        if (adHocMarked) {
            AdHocScheduleItemAsyncEdge.getInstance(context, sessionState, alarmClass).syncUp();
        }
    }

    private static String productIdentifierOf(int guideId) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        return guide != null ? guide.getProductIdentifier() : null;
    }
}
