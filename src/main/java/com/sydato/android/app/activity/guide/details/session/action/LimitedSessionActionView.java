/*
 * Shows the registration footer of a limited-capacity session and wires its button to register,
 * join the waitlist, unregister or log in. Each call to refresh() picks one of several prebuilt
 * RegistrationViewModel states from the login state, the session's My Schedule status and a fresh
 * EventLimitedData snapshot, then hands it to setState(). refresh() is triggered on inflate, by
 * "MY_SCHEDULE_ITEM" broadcasts, by BaseSessionState updates, after a login result, after an
 * unregister dialog and when the spots-remaining sync finishes. The view must be inflated with a
 * LimitedSessionDetailsContext whose base context is an ObservableActivity. The listeners added in
 * onFinishInflate are removed in onDetachedFromWindow.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SyncEventAttendanceInfo;
import com.sydato.android.app.fragment.UnregisterDialog;
import com.sydato.android.app.fragment.UnwaitlistDialog;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.thread.Tasks;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.SmartObserver;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LimitedSessionActionView extends SessionActionViewBase implements MessageListener, SmartObserver<String>, AppThemeThemeable {

    private final LimitedSessionDetailsContext context;
    private final GuideEvent session;
    private final ObservableActivity activity;
    /**
     * Joda pattern with the full weekday name, a comma, the short month and the day of month, such
     * as "Monday, Mar 4", used in the "registration opens" message.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd");
    /**
     * Set in the constructor from the device's 24-hour setting, giving "H:mm" (for example 14:05)
     * or "h:mm aa" (for example 2:05 PM).
     */
    private final DateTimeFormatter timeFormatter;
    private final BroadcastMessageManager messageManager;

    // common RegistrationViewModels that I don't want to re-create every refresh()
    private RegistrationViewModel loginState;
    private RegistrationViewModel unregisteredState;
    private RegistrationViewModel eventFullState;
    private RegistrationViewModel eventFullWaitlistState;
    private RegistrationViewModel eventInFutureState;
    private RegistrationViewModel eventInPastState;
    private RegistrationViewModel registeredState;
    private RegistrationViewModel registeringState;
    private RegistrationViewModel waitlistedState;

    @ColorInt private int dangerPrimary;
    @ColorInt private int footerTextMain;
    @ColorInt private int footerIconPrimary;

    private MyScheduleItemDao myScheduleItemDao;
    /**
     * Field initializers run after super(context, attrs), so getContext() already returns the
     * inflating context here.
     */
    private RegistrationApi api = RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(getContext()));
    /**
     * Rebuilt in update() so that register and waitlist calls carry the latest BaseSessionState
     * data.
     */
    private LimitedRegistrationInteractor interactor;
    private LimitedRegistrationHelper interactorListener;

    private boolean viewModelsInitialized = false; // for lazily initializing the RegistrationViewModels.

    public LimitedSessionActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Fails fast, because the session, guide and limited-session data are all read from this
        // context type.
        if (!(context instanceof LimitedSessionDetailsContext)) {
            throw new RuntimeException("LimitedSessionActionView must be inflated with a LimitedSessionDetailsContext");
        }

        this.context = (LimitedSessionDetailsContext) context;
        this.session = this.context.session;
        // Dates are initialised in the guide's time zone before refresh() or initViewModels() read
        // the user-zoned times.
        this.session.initDates(this.context.guide.getDateTimeZone());
        // Assumes the details context wraps an ObservableActivity; loginDelegate and loginAction
        // need its activityObservable and use it to start sign-up.
        this.activity = (ObservableActivity) ((ContextWrapper) context).getBaseContext();
        this.myScheduleItemDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        this.messageManager = new BroadcastMessageManager(context);

        if (DateFormat.is24HourFormat(context)) {
            timeFormatter = DateTimeFormat.forPattern("H:mm");
        } else {
            timeFormatter = DateTimeFormat.forPattern("h:mm aa");
        }

        dangerPrimary = ContextCompat.getColor(context, R.color.danger_primary);
        footerTextMain = ContextCompat.getColor(context, R.color.footer_text_main);
        footerIconPrimary = ContextCompat.getColor(context, R.color.footer_icon_primary);

        // refresh() sets visibility again and keeps this GONE for a session that does not allow
        // adding.
        if (!this.session.getAllowAdd()) {
            setVisibility(View.GONE);
        }
    }

    private String getString(@StringRes int stringRes) {
        return getResources().getString(stringRes);
    }

    /**
     * Built once, on the first refresh(), after the colors are set in the constructor. Every text
     * is fixed from then on, including the registration-opens date and time.
     */
    private void initViewModels() {
        registeredState = new RegistrationViewModel(
                getString(R.string.LIMITED_SESSION_STATE_REGISTERED_MESSAGE),
                R.drawable.ic_check_encircled_filled_24,
                getString(R.string.UNREGISTER),
                true,
                dangerPrimary,
                true,
                true,
                unregisterAction);

        registeringState = new RegistrationViewModel(
                getString(R.string.YOURE_NOT_REGISTERED),
                null,
                getString(R.string.REGISTERING),
                true,
                footerTextMain,
                true,
                false,
                emptyAction);

        waitlistedState = new RegistrationViewModel(
                getString(R.string.LIMITED_SESSION_STATE_WAITLISTED_MESSAGE),
                R.drawable.ic_check_encircled_filled_24,
                getString(R.string.UNREGISTER),
                true,
                dangerPrimary,
                true,
                true,
                unregisterAction);

        eventFullState = new RegistrationViewModel(
                getString(R.string.YOURE_NOT_REGISTERED),
                null,
                getString(R.string.SESSION_IS_FULL),
                false,
                footerTextMain,
                true,
                false,
                emptyAction);

        eventFullWaitlistState = new RegistrationViewModel(
                getString(R.string.YOURE_NOT_ON_THE_WAITLIST),
                R.drawable.ic_calendar_add_24,
                getString(R.string.JOIN_NOW),
                true,
                footerIconPrimary,
                true,
                true,
                waitlistAction);

        unregisteredState = new RegistrationViewModel(
                getString(R.string.YOURE_NOT_REGISTERED),
                R.drawable.ic_calendar_add_24,
                getString(R.string.REGISTER_NOW),
                true,
                footerIconPrimary,
                true,
                true,
                registerAction);

        eventInPastState = new RegistrationViewModel(
                getString(R.string.YOURE_NOT_REGISTERED_REGISTRATION_CLOSED),
                null,
                "",
                false,
                footerTextMain,
                false,
                false,
                emptyAction);

        loginState = new RegistrationViewModel(
                getString(R.string.YOURE_NOT_LOGGED_IN),
                null,
                getString(R.string.LOG_IN),
                true,
                footerIconPrimary,
                true,
                true,
                loginAction);

        // When no registration start time is set, the current time at build time is printed for
        // both the date and the time parts.
        eventInFutureState = new RegistrationViewModel(
                String.format(getString(R.string.REGISTRATION_OPENS),
                        dateFormatter.print(session.getUserZonedLocalRegistrationStartTime() == null
                                ? LocalDateTime.now()
                                : session.getUserZonedLocalRegistrationStartTime()),
                        timeFormatter.print(session.getUserZonedLocalRegistrationStartTime() == null
                                ? LocalDateTime.now()
                                : session.getUserZonedLocalRegistrationStartTime())),
                null,
                "",
                false,
                footerTextMain,
                false,
                false,
                emptyAction);
                        
        viewModelsInitialized = true;
    }

    /**
     * Create a {@link RefreshSpotsRemaining} task
     * that will sync spots remaining for this event.
     */
    private void syncEventStatus() {
        // Runs the attendance sync with this view as target; when it completes,
        // RefreshSpotsRemaining.action refreshes the view and posts the new capacity.
        Tasks.executeTask(this, new RefreshSpotsRemaining(context));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations from onFinishInflate, so the broadcast manager and the
        // BaseSessionState singleton stop calling refresh() on a detached view.
        messageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
        BaseSessionState.getInstance().deleteObserver(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The helper calls back into refresh(), so results reported by the interactor redraw the
        // footer.
        interactorListener = new LimitedRegistrationHelper(context, context.guide.getId().intValue(), context.guide.getProductIdentifier(), session);
        interactorListener.setViewRefreshListener(this::refresh);
        interactor = new LimitedRegistrationInteractor(context, api, interactorListener, session, context.guide.getProductIdentifier(), BaseSessionState.getInstance().getData());
        messageManager.registerListener("MY_SCHEDULE_ITEM", this);
        BaseSessionState.getInstance().addObserver(this);
        // Runs after both listeners are registered, so the view starts in the current state.
        refresh();
    }

    @Override
    public void onMessage() {
        // A schedule item changed; first redraw from local data, then sync remaining spots, which
        // triggers a second refresh once done.
        refresh();
        syncEventStatus();
    }

    @Override
    public void refresh() {
        if (!viewModelsInitialized) {
            initViewModels();
        }

        // The view is hidden for preset-schedule sessions, when My Schedule is disabled or when
        // the session disallows adding. A state is still chosen below even when hidden.
        boolean isSchedule = ScheduleUtil.isPresetSchedule(context.session.getId(), myScheduleItemDao);
        boolean isScheduleEnabled = ScheduleUtil.isMyScheduleEnabled();

        if (isSchedule || !isScheduleEnabled || !session.getAllowAdd()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        // Taken once per refresh, so every capacity and timing check below reads the same
        // snapshot.
        EventLimitedData memoizedSessionData = new EventLimitedData(session);

        // Each status flag is ANDed with isAddedToMySchedule, so a session that is not in My
        // Schedule counts as not registering, waitlisted or registered.
        boolean isAddedToMySchedule = ScheduleUtil.isAddedToMySchedule(context, context.getId());
        boolean isRegistering       = isAddedToMySchedule && ScheduleUtil.isRegistering(context, context.getId());
        boolean isWaitlisted        = isAddedToMySchedule && ScheduleUtil.isOnWaitlist(context, context.getId());
        boolean isUnregistered      = isAddedToMySchedule && ScheduleUtil.isUnregistered(context, context.getId());
        boolean isRegistered        = isAddedToMySchedule && ScheduleUtil.isRegistered(context, context.getId());

        // Priority order: no user → login; then registering, waitlisted, registered; then open
        // registration; then not yet open; otherwise closed. For example, a logged-in user, not
        // added, with registration open, the event full and a waitlist offered gets
        // eventFullWaitlistState.
        if (GlobalsUtil.CURRENT_USER != null) {
            if (isRegistering) {
                setState(registeringState);
            } else if (isWaitlisted) {
                setState(waitlistedState);
            } else if (isRegistered) {
                setState(registeredState);
            } else if (memoizedSessionData.getCanRegister()) {
                if (memoizedSessionData.isEventFull()) {
                    if (memoizedSessionData.getWaitList()) {
                        setState(eventFullWaitlistState);
                    } else {
                        setState(eventFullState);
                    }
                } else {
                    setState(unregisteredState);
                }
            } else if (memoizedSessionData.isEventInFuture() && !memoizedSessionData.isEventRegistrationOver()) {
                setState(eventInFutureState);
            } else {
                setState(eventInPastState);
            }
        } else {
            
            setState(loginState);
        }
    }

    /**
     * Registered only while the sign-up screen is pending. It unregisters itself on the first
     * result it receives, whatever the request code.
     */
    private final ActivityDelegate loginDelegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            activity.activityObservable.unregister(loginDelegate);
            switch (requestCode) {
                // 10 matches the request code passed by loginAction. The view refreshes only if
                // sign-up actually set a current user, and true marks the result as consumed.
                case 10:
                    if (GlobalsUtil.CURRENT_USER != null) {
                        LimitedSessionActionView.this.refresh();
                    }
                    return true;
            }
            return false;
        }
    };

    private final RegistrationViewModel.Action loginAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            // The delegate is registered before the activity starts, so the result is observed
            // when it returns.
            activity.activityObservable.register(loginDelegate);
            SignUpForkActivity.startForResult(activity, 10);
        }
    };

    private final RegistrationViewModel.Action emptyAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {}
    };

    private final RegistrationViewModel.Action registerAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            interactor.register(false);
        }
    };

    private final RegistrationViewModel.Action waitlistAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            interactor.waitlist(false);
        }
    };

    private final RegistrationViewModel.Action unregisterAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            // Shared by the registered and waitlisted states; the waitlist status picks which
            // confirmation dialog is shown.
            if (ScheduleUtil.isOnWaitlist(context, session.getId())) {
                UnwaitlistDialog.create(context, new UnwaitlistDialog.Listener() {
                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // The item is removed first, so the immediate refresh shows the new local
                        // state while the sync updates the spot counts afterwards.
                        ScheduleUtil.removeSchedule(context, session, context.guide.getProductIdentifier());
                        dialog.dismiss();
                        syncEventStatus();
                        refresh();
                    }
                }).show();
            } else {
                UnregisterDialog.create(context, new UnregisterDialog.Listener() {
                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Same steps as the waitlist branch: remove the schedule item, close the
                        // dialog, start the spots sync, then redraw.
                        ScheduleUtil.removeSchedule(context, session, context.guide.getProductIdentifier());
                        dialog.dismiss();
                        syncEventStatus();
                        refresh();
                    }
                }).show();
            }
        }
    };

    @Override
    public void update(String token) {
        interactor = new LimitedRegistrationInteractor(context, api, interactorListener, session, context.guide.getProductIdentifier(), BaseSessionState.getInstance().getData());
        refresh();
    }

    /**
     * Refresh the view with "updated available spots remaining" messaging
     */
    private static class RefreshSpotsRemaining extends SyncEventAttendanceInfo<LimitedSessionActionView> {

        /**
         * Syncs attendance for the session held by the details context.
         */
        private RefreshSpotsRemaining(SessionDetailsContext context) {
            super(context, context.session);
        }

        @Override
        public void action(LimitedSessionActionView target) {
            // Redraws the target first, then posts the synced event on the default EventBus so
            // other capacity displays update too.
            target.refresh();
            EventBus.getDefault().post(new CapacityRefreshEvent(event));
        }

    }
}
