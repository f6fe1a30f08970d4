/*
 * Adds a guide session to the user's schedule on a background task. addMySchedule builds an
 * AsyncMyScheduleItemAdd and executes it. The task stores the item, either inserting a new one or
 * un-hiding an existing one and cancelling its old alert alarm. It then schedules a new alert
 * alarm, records the session id in the feed, syncs the schedule, and posts a MyScheduleUpdateEvent
 * on the default EventBus.
 */
package com.sydato.android.persistence;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideProvider;

import java.util.concurrent.TimeUnit;

public class MySchedulesModifier {
    public static void addMySchedule(final MyScheduleItem myScheduleItem,
                                     final GuideEvent guideEvent,
                                     final Context context,
                                     final GuideProvider guideProvider,
                                     final int prior){

        // prior is a count of minutes and is handed to the task unchanged; the task stores it in
        // milliseconds and uses the raw minutes for the alarm and for choosing the sync direction.
        AsyncTask<Void, Void, Void> myScheduleItemAdd = new AsyncMyScheduleItemAdd(context, myScheduleItem, guideEvent, guideProvider, prior);

        // execute() runs doInBackground off the calling thread, so this method returns before the
        // item is stored or any alarm is set.
        myScheduleItemAdd.execute();
    }

    private static class AsyncMyScheduleItemAdd extends AsyncTask<Void, Void, Void>{

        private final GuideEvent event;
        private final GuideEventDao guideEventDao;
        private final MyScheduleItem myScheduleItem;
        private final MyScheduleItemDao myScheduleItemDao;
        final private int alertValue;
        private final GuideProvider guideProvider;
        private final Context context;

        public AsyncMyScheduleItemAdd(final Context context,
                                      final @NonNull MyScheduleItem myScheduleItem,
                                      final @NonNull GuideEvent guideEvent,
                                      final @NonNull GuideProvider guideProvider,
                                      final int prior){
            this.context = context;
            this.myScheduleItem = myScheduleItem;
            this.event = guideEvent;
            this.guideProvider = guideProvider;
            // The constructor runs on the caller's thread, so this database lookup happens there.
            // Events are read from the downloaded guide that matches guideProvider's guide id,
            // while schedule items live in the separate app database.
            this.guideEventDao =  GuideSet.get()
                    .getDownloadedWithId(guideProvider.getGuideId())
                    .getDatabase(context)
                    .getSession()
                    .getGuideEventDao();
            this.myScheduleItemDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
            this.alertValue = prior;
        }

        @Override
        protected Void doInBackground(Void... params) {
            EventRegistration eventRegistration = new EventRegistration();
            // rowId keeps this 0 on the existing-item branch, so the check before createEventAlarm
            // passes there. Only a new insert that returns -1 skips alarm creation.
            Long rowId = 0l;

            // A null id means the item has never been stored. FeedUtil below calls
            // getId().intValue(), so the item must carry an id by that point on both branches.
            if (myScheduleItem.getId() == null) {
                // The stored prior is in milliseconds; for example, alertValue 15 becomes 900000.
                myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(alertValue));
                eventRegistration.registerSession(context, myScheduleItem, event);

                rowId = myScheduleItemDao.insertOrReplace(myScheduleItem);

                (new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem))
                        .setMinutesPriorNoSync(alertValue);
            }

            // un-hide the item, store it again and cancel its previous alert alarm
            else {
                myScheduleItem.setHidden(false);
                myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(alertValue));
                eventRegistration.registerSession(context, myScheduleItem, event);

                myScheduleItemDao.insertOrReplace(myScheduleItem);

                new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem)
                        .setHiddenNoSync(false);

                // The earlier alarm is cancelled before createEventAlarm runs, so a changed
                // alertValue replaces the old alert time rather than adding a second one.
                ScheduleUtil.cancelEventAlertAlarm(context, event.getId(), event.getName(), guideProvider.getProductIdentifier());
            }

            if (rowId != -1) {
                ScheduleUtil.createEventAlarm(context, event.getId().intValue(), event.getName(), guideProvider.getProductIdentifier(), event.getUserZonedLocalStartTime().toDate(), alertValue, guideProvider.getGuideId(), false);

            }

            FeedUtil.addMyScheduleSessionId(context, myScheduleItem.getId().intValue());

            // A positive alert value syncs both up and down. Zero or a negative value only syncs
            // down.
            if (alertValue > 0) {
                ScheduleUtil.syncUpDown(context, BaseSessionState.getInstance());
            } else {
                ScheduleUtil.syncDown(context, BaseSessionState.getInstance());
            }

            // Posted last, so subscribers see the item stored, the alarm set and the sync calls
            // made.
            EventBus.getDefault().post(new MyScheduleUpdateEvent());

            return null;
        }


    }

}
