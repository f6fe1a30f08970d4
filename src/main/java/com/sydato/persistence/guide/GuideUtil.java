package com.sydato.persistence.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;

import java.util.Collections;
import java.util.List;

/**
 * Lookups in a downloaded guide's own data (menu items, sessions), and when the user last opened
 * each guide.
 */
public final class GuideUtil {

    /** When each guide was last opened, in milliseconds since the epoch, by product identifier. */
    private static final String LAST_OPEN_DATES = "guide_last_open_dates";

    private static final String PURPOSE_ATTENDEES = "Attendees";

    private GuideUtil() {
    }

    /**
     * Records that the guide was opened now (downloading a guide counts as opening it).
     */
    public static void refreshGuideLastOpenDate(Context context, Guide guide) {
        if (guide == null || guide.getProductIdentifier() == null) {
            return;
        }
        lastOpenDates(context).edit()
                .putLong(guide.getProductIdentifier(), System.currentTimeMillis())
                .apply();
    }

    /** When the guide was last opened, in milliseconds since the epoch; 0 if never. */
    public static long getGuideLastOpenDate(Context context, String productIdentifier) {
        return productIdentifier == null ? 0 : lastOpenDates(context).getLong(productIdentifier, 0);
    }

    /**
     * The guide of the space that the user opened last, or null when none of its guides was opened.
     */
    public static HomeGuide getLastOpenedGuide(String spaceUid) {
        SharedPreferences dates = lastOpenDates(Persistence.getApplication());
        Guide lastOpened = null;
        long lastOpenedAt = -1;
        for (Guide guide : GuideSet.forSpace(spaceUid)) {
            long openedAt = guide.getProductIdentifier() != null ? dates.getLong(guide.getProductIdentifier(), -1) : -1;
            if (openedAt > lastOpenedAt) {
                lastOpenedAt = openedAt;
                lastOpened = guide;
            }
        }
        return lastOpened != null ? HomeGuideFactory.utilGuideToHomeGuide(lastOpened) : null;
    }

    private static SharedPreferences lastOpenDates(Context context) {
        return context.getSharedPreferences(LAST_OPEN_DATES, Context.MODE_PRIVATE);
    }

    /**
     * The guide's menu items with this purpose (for example "Schedule"), in menu order. Empty
     * when the guide or its database is not there.
     */
    public static List<GuideMenuItem> getMenuItemsWithPurpose(Context context, Guide guide, String purpose) {
        DaoSession session = session(context, guide);
        if (session == null) {
            return Collections.emptyList();
        }
        return session.getGuideMenuItemDao().queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq(purpose))
                .orderAsc(GuideMenuItemDao.Properties.Rank, GuideMenuItemDao.Properties.Id)
                .list();
    }

    /**
     * The name of the guide's first menu item with this purpose, or null when it has none.
     */
    public static String getFirstMenuItemNameWithPurpose(Context context, Guide guide, String purpose) {
        List<GuideMenuItem> items = getMenuItemsWithPurpose(context, guide, purpose);
        return items.isEmpty() ? null : items.get(0).getName();
    }

    /**
     * Whether the guide's menu offers its attendee list.
     */
    public static boolean isAttendeeMenuEnabled(Context context, Guide guide) {
        return !getMenuItemsWithPurpose(context, guide, PURPOSE_ATTENDEES).isEmpty();
    }

    /**
     * The guide's session with this id, its dates worked out in the guide's time zone; null when
     * the guide, its database or the session is not there.
     */
    public static GuideEvent getSession(Context context, Guide guide, long sessionId) {
        DaoSession session = session(context, guide);
        if (session == null) {
            return null;
        }
        GuideEvent event = session.getGuideEventDao().load(sessionId);
        if (event != null && guide.getSummary() != null) {
            event.initDates(guide.getSummary().dateTimeZone);
        }
        return event;
    }

    private static DaoSession session(Context context, Guide guide) {
        if (guide == null) {
            return null;
        }
        GuideDatabase database = guide.getDatabase(context);
        return database != null ? database.getSession() : null;
    }
}
