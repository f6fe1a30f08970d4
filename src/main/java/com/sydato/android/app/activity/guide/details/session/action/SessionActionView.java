/*
 * Shows a footer row on the session details screen that tells the user whether the session is in
 * their schedule, offers to add or remove it, or says when registration opens. The constructor
 * requires a SessionDetailsContext and takes its session. Attaching subscribes the view to
 * BaseSessionState and to "MY_SCHEDULE_ITEM" broadcasts. Each notification, and the attach itself,
 * calls refresh, which sets visibility and passes a RegistrationViewModel to the base class's
 * setState. A broadcast for a session that requires registration also starts a background task
 * that stores fresh capacity and waitlist figures, then calls refresh again.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.network.AccountApi;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.thread.Task;
import com.sydato.android.thread.Tasks;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.ApiUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.SmartObserver;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SessionActionView extends SessionActionViewBase implements SmartObserver<String>, MessageListener, AppThemeThemeable {

    /**
     * Shadows the base class's protected field of the same name; both are reassigned from
     * getContext() on attach.
     */
    private SessionDetailsContext context;
    /**
     * Captured once in the constructor; getRegistrationViewModel reads this field, while refresh
     * and onMessage read context.session.
     */
    private GuideEvent session;
    private final BroadcastMessageManager manager;
    /**
     * Prints the full weekday, a comma, the short month and the day, such as "Tuesday, Mar 5", in
     * the default locale.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd");
    private final DateTimeFormatter timeFormatter;

    /**
     * Used when the action text is hidden, so the model still carries a non-null action that does
     * nothing.
     */
    private final RegistrationViewModel.Action emptyAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            // empty
        }
    };

    public SessionActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The view cannot work without the session and guide that this context type carries.
        if (!(context instanceof SessionDetailsContext)) {
            throw new RuntimeException("SessionActionView must be inflated with a SessionDetailsContext");
        }

        this.context = (SessionDetailsContext) context;
        this.session = this.context.session;
        // One manager per view; its listener is registered on attach and removed on detach.
        this.manager = new BroadcastMessageManager(context);

        // The 24-hour choice is fixed when the view is built. "H" runs 0–23, so 00:05 prints as
        // "0:05"; the 12-hour form prints "12:05 AM".
        if (DateFormat.is24HourFormat(context)) {
            timeFormatter = DateTimeFormat.forPattern("H:mm");
        } else {
            timeFormatter = DateTimeFormat.forPattern("h:mm aa");
        }
    }

    /**
     * Captures the API, event and guide id up front, so task() never touches the view; action()
     * receives the view afterwards and redraws it. The event is the same object as context.session
     * and is changed in place.
     */
    private static class SyncEventStatus implements Task<SessionActionView, Void> {

        private final AccountApi api;
        private final GuideEvent event;
        private final long guideId;

        private SyncEventStatus(SessionDetailsContext context) {
            this.api = ApiUtil.newApi(context, AccountApi.class);
            this.event = context.session;
            this.guideId = context.guide.getId();
        }

        @Nullable
        @Override
        public Void task() {
            EventLimitedSync sync = api.getEventStatus(String.valueOf(event.getId()));

            // A null response leaves the stored event unchanged, but action still refreshes.
            if (sync != null) {
                event.setMaxCapacity(sync.getMaxCapacity());
                event.setRegisteredAttendees(sync.getRegisteredUsers());
                event.setWaitlist(sync.isWaitlist());
                // Looks up the guide's own DAO session by id, then writes the changed capacity,
                // attendee and waitlist fields in one transaction.
                com.sydato.persistence.guide.DaoSession guideSession = Persistence.GUIDE_SESSION.get(guideId);
                guideSession.getGuideEventDao().updateInTx(event);
            }
            return null;
        }

        @Override
        public void action(SessionActionView sessionActionView, Void aVoid) {
            sessionActionView.refresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In layout preview there is no real session, so the view subscribes to nothing and does
        // not refresh.
        if (isInEditMode()) {
            context = null;
            return;
        } else {
            context = (SessionDetailsContext) getContext();
        }

        // These subscriptions must stay paired with the removals in onDetachedFromWindow, or
        // notifications keep reaching a detached view.
        BaseSessionState.getInstance().addObserver(this);
        manager.registerListener("MY_SCHEDULE_ITEM", this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BaseSessionState.getInstance().deleteObserver(this);
        manager.unregisterListener("MY_SCHEDULE_ITEM", this);
    }

    /**
     * Redraws at once from stored data, then, for registration-limited sessions, fetches server
     * figures and redraws again.
     */
    public void onMessage() {
        refresh();

        EventLimitedData data = new EventLimitedData(context.session);
        if (data.getRegistrationRequired()) {
            Tasks.executeTask(this, new SyncEventStatus(this.context));
        }
    }

    @Override
    public void refresh() {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession daoSession = db.newAppSession();
        // When no app session is available, a null DAO is passed on to isPresetSchedule.
        MyScheduleItemDao dao = daoSession == null ? null : daoSession.getMyScheduleItemDao();

        // All three must hold for the row to show; otherwise it is hidden and the previous view
        // model is left as it was.
        if (context.session.getAllowAdd() && !ScheduleUtil.isPresetSchedule(context.session.getId(), dao)  && ScheduleUtil.isMyScheduleEnabled()) {
            setVisibility(VISIBLE);
            setState(getRegistrationViewModel());
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void update(String key) {
        refresh();
    }

    private RegistrationViewModel getRegistrationViewModel() {
        EventLimitedData eventLimitedData = new EventLimitedData(session);
        boolean isAddedToSchedule = ScheduleUtil.isAddedToMySchedule(context, context.getId());
        RegistrationViewModel.Action action = new RegistrationAction(this, isAddedToSchedule);

        // Added sessions get a check icon and a REMOVE action in the danger color, whatever the
        // registration time.
        if (isAddedToSchedule) {
            return new RegistrationViewModel(
                getString(R.string.ADDED_TO_MY_SCHEDULE),
                R.drawable.ic_check_encircled_filled_24,
                getString(R.string.REMOVE),
                true,
                getDangerPrimary(),
                true,
                true,
                action);
        } else {
            if (eventLimitedData.getEventRegistrationTime() != null) {
                // A registration time still in the future, for example one hour from now, gives
                // the "opens" message; once it has passed, control falls through to the add
                // prompt.
                if (!eventLimitedData.getEventRegistrationTime().isBeforeNow()) {
                    return new RegistrationViewModel(
                        String.format(getString(R.string.REGISTRATION_OPENS),
                            dateFormatter.print(session.getUserZonedLocalRegistrationStartTime() == null ? LocalDateTime.now() : session.getUserZonedLocalRegistrationStartTime()),
                            timeFormatter.print(session.getUserZonedLocalRegistrationStartTime() == null ? LocalDateTime.now() : session.getUserZonedLocalRegistrationStartTime())),
                        null,
                        "",
                        false,
                        getFooterTextMain(),
                        false,
                        false,
                        emptyAction);
                }
            }
            // Reached when there is no registration time or it has already passed.
            return new RegistrationViewModel(
                getString(R.string.ADD_TO_MY_SCHEDULE_QUESTION),
                R.drawable.ic_calendar_add_24,
                getString(R.string.ADD_NOW),
                true,
                getFooterIconPrimary(),
                true,
                true,
                action);
        }
    }

    private String getString(@StringRes int id) {
        return getResources().getString(id);
    }

}
