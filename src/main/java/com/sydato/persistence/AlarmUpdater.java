package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.util.ScheduleReminderUtil;

import java.util.List;

/**
 * The reminders of one guide: those of its My Schedule items and of its ad-hoc items.
 */
public class AlarmUpdater {

    private final Context context;
    private final Class<?> alarmClass;
    private final int guideId;

    /**
     * @param alarmClass the receiver the reminders were set for
     */
    public AlarmUpdater(Context context, Class<?> alarmClass, int guideId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.alarmClass = alarmClass;
        this.guideId = guideId;
    }

    /**
     * Cancels every reminder of the guide (for example before the guide is deleted). The items
     * themselves are kept.
     */
    public void cancelAll() {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        List<MyScheduleItem> myScheduleItems = session.getMyScheduleItemDao().queryBuilder()
                .where(MyScheduleItemDao.Properties.GuideId.eq(guideId))
                .list();
        for (MyScheduleItem item : myScheduleItems) {
            if (item.getId() != null) {
                ScheduleReminderUtil.cancelEventAlertAlarm(context, alarmClass, item.getId(), null,
                        item.getProductIdentifier());
            }
        }
        List<AdHocScheduleItem> adHocItems = session.getAdHocScheduleItemDao().queryBuilder()
                .where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId))
                .list();
        for (AdHocScheduleItem item : adHocItems) {
            if (item.getId() != null) {
                ScheduleReminderUtil.cancelEventAlertAlarm(context, alarmClass, item.getId(), item.getTitle(),
                        item.getProductIdentifier());
            }
        }
    }
}
