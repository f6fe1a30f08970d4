/*
 * Listener of a LimitedRegistrationInteractor: each outcome callback becomes toasts, alert dialogs
 * or a local My Schedule save, and every callback except onAttachedToInteractor ends by asking the
 * view to refresh. All UI work and the event-bus post go through one main-looper Handler, so the
 * callbacks can run off the main thread. The interactor arrives through onAttachedToInteractor and
 * has to be set before any dialog's OK is tapped, because confirming a conflict or waitlist dialog
 * calls back into it.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.ConflictingSessionResponse;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

/** Answers a limited session's registration outcomes with toasts, dialogs and local My Schedule updates. */
public class LimitedRegistrationHelper implements LimitedRegistrationInteractor.Listener {

    /** Redraws the view that started the registration. */
    public interface ViewRefreshListener {
        /**
         * Always invoked on the main thread, through refreshView.
         */
        void refresh();
    }

    private final Context context;
    private final GuideEvent session;
    /**
     * Every toast, dialog, refresh and bus post is queued here, to run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onAttachedToInteractor; the OK buttons of the retry dialogs dereference it.
     */
    private LimitedRegistrationInteractor interactor;
    /**
     * Optional; while null, refreshView does nothing.
     */
    private ViewRefreshListener viewRefreshListener;

    public LimitedRegistrationHelper(Context context, int guideId, String productIdentifier, GuideEvent session) {
        this.context = context;
        this.session = session;
    }

    public void setViewRefreshListener(ViewRefreshListener viewRefreshListener) {
        this.viewRefreshListener = viewRefreshListener;
    }

    private void refreshView() {
        // The listener is read when the post runs, not when it is queued, so one set or cleared in
        // between takes effect.
        mainHandler.post(() -> {
            if (viewRefreshListener != null) {
                viewRefreshListener.refresh();
            }
        });
    }

    private void toast(int stringId) {
        mainHandler.post(() -> Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show());
    }

    /** Stores the server's item locally, pulls the rest of My Schedule and tells the screens. */
    private void saveItem(MyScheduleItem myScheduleItem, int messageId) {
        // A null item skips the local insert, but the sync, event, toast and refresh still happen.
        if (myScheduleItem != null) {
            // Runs on the calling thread, not through the handler.
            new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().insertOrReplace(myScheduleItem);
        }
        // Called directly on the calling thread, ahead of the queued event, toast and refresh.
        ScheduleUtil.syncDown(context, BaseSessionState.getInstance());
        // Posted from the main thread through the handler.
        mainHandler.post(() -> EventBus.getDefault().post(new MyScheduleUpdateEvent()));
        toast(messageId);
        refreshView();
    }

    /**
     * With onPositive null the dialog has a single OK that only dismisses; otherwise OK runs
     * onPositive and Cancel dismisses.
     */
    private void showDialog(int titleId, int messageId, Runnable onPositive) {
        mainHandler.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(titleId)
                    .setMessage(messageId);
            if (onPositive == null) {
                builder.setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss());
            } else {
                builder.setPositiveButton(R.string.OK, (dialog, which) -> onPositive.run())
                        .setNegativeButton(R.string.CANCEL, (dialog, which) -> dialog.dismiss());
            }
            builder.show();
        });
    }

    @Override
    public void onAttachedToInteractor(@NonNull LimitedRegistrationInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onRegistrationNotOpenYet() {
        // Falls back to the not-registered toast when the session or its registration start time
        // is missing.
        DateTime opens = session != null ? session.getUserZonedRegistrationStartTime() : null;
        if (opens != null) {
            // The two arguments are the start's medium date and its time, both in the device's own
            // formats.
            String message = context.getString(R.string.REGISTRATION_OPENS,
                    DateFormat.getMediumDateFormat(context).format(opens.toDate()),
                    DateFormat.getTimeFormat(context).format(opens.toDate()));
            // Posted directly with LENGTH_LONG, unlike the short toasts of toast().
            mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
        } else {
            toast(R.string.YOURE_NOT_REGISTERED);
        }
        refreshView();
    }

    @Override
    public void onRegistrationClosed() {
        toast(R.string.REGISTRATION_CLOSED);
        refreshView();
    }

    @Override
    public void onRegistering() {
        // Only redraws; no message is shown.
        refreshView();
    }

    @Override
    public void onRegistrationSuccess(@NonNull MyScheduleItem myScheduleItem) {
        saveItem(myScheduleItem, R.string.LIMITED_SESSION_STATE_REGISTERED_MESSAGE);
    }

    @Override
    public void onRegistrationSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem, @NonNull ConflictingSessionResponse conflict) {
        // The server dropped the conflicting session; the sync in saveItem removes it locally.
        saveItem(myScheduleItem, R.string.LIMITED_SESSION_STATE_REGISTERED_MESSAGE);
    }

    @Override
    public void onWaitlistSuccess(@NonNull MyScheduleItem myScheduleItem) {
        saveItem(myScheduleItem, R.string.LIMITED_SESSION_STATE_WAITLISTED_MESSAGE);
    }

    @Override
    public void onWaitlistSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem, @NonNull ConflictingSessionResponse conflict) {
        saveItem(myScheduleItem, R.string.LIMITED_SESSION_STATE_WAITLISTED_MESSAGE);
    }

    @Override
    public void onUnknownError() {
        toast(R.string.UNKNOWN_ERROR);
        refreshView();
    }

    @Override
    public void showConflictDialog(@NonNull ConflictingSessionResponse conflict) {
        // Unlike the preset conflict dialog, this one offers a retry: OK calls back into the
        // interactor with true.
        showDialog(R.string.MY_SCHEDULES_CONFLICT_DIALOG_TITLE, R.string.MY_SCHEDULES_CONFLICT_DIALOG_MESSAGE_LIMITED_CONFLICTS,
                () -> interactor.register(true));
        refreshView();
    }

    @Override
    public void showPresetConflictDialog(@NonNull ConflictingSessionResponse conflict) {
        // Information only: a single OK that dismisses, with no retry.
        showDialog(R.string.MY_SCHEDULES_CONFLICT_DIALOG_TITLE, R.string.MY_SCHEDULES_CONFLICT_DIALOG_PRESET_MESSAGE, null);
        refreshView();
    }

    @Override
    public void showBummerDialog() {
        // Shown with only an OK button and no follow-up action.
        showDialog(R.string.SESSION_IS_FULL, R.string.YOURE_NOT_REGISTERED, null);
        refreshView();
    }

    @Override
    public void showWaitlistDialog() {
        // OK asks the interactor to waitlist with false; showWaitlistConflictDialog passes true
        // after a conflict instead.
        showDialog(R.string.SESSION_IS_FULL, R.string.JOIN_WAITLIST_MESSAGE, () -> interactor.waitlist(false));
        refreshView();
    }

    @Override
    public void showWaitlistConflictDialog(@NonNull ConflictingSessionResponse conflict) {
        showDialog(R.string.MY_SCHEDULES_CONFLICT_DIALOG_TITLE, R.string.MY_SCHEDULES_CONFLICT_DIALOG_MESSAGE_LIMITED_CONFLICTS,
                () -> interactor.waitlist(true));
        refreshView();
    }
}
