/*
 * Toggles a session in My Schedule for a SessionActionView: run() removes it when constructed with
 * added true, and otherwise starts the add flow. Adding first shows a conflict dialog if schedule
 * conflicts exist, then a reminder sheet if the session has not started; each dialog's callback
 * ends in onUserFinishAdding(), which sets the alarm with the chosen minutes and refreshes the
 * view. Subclasses can override remove(), onUserFinishAdding() and handleActivityResult().
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.migration.GuideGuideProvider;

import java.util.List;

import org.joda.time.LocalDateTime;

public class RegistrationAction extends RegistrationViewModel.Action implements SetReminderDialog.Listener {

    protected final SessionActionView view;
    protected final SessionDetailsContext context;
    protected final FragmentActivity activity;

    /**
     * Fixed at construction, so each instance only adds or only removes; the opposite direction
     * needs a new instance.
     */
    private final boolean added;

    /**
     * Set by the reminder sheet and reset to 0 after each add, so a later add without a reminder
     * choice uses 0.
     */
    protected int remindMinutesBefore = 0;

    protected RegistrationAction(SessionActionView view, boolean added) {
        this.view = view;
        // Assumes the view was inflated with a SessionDetailsContext that wraps a
        // FragmentActivity.
        context = (SessionDetailsContext) view.getContext();
        activity = (FragmentActivity) context.getBaseContext();
        this.added = added;
    }

    private void add() {
        if (!showAddSessionDialogs()) {
            onUserFinishAdding();
        }
    }

    private void setAlarmAndAdd(int minutes) {
        ScheduleUtil.setAlarm(minutes, context.session, new GuideGuideProvider(context.guide), context, true);
        view.refresh();
    }

    private boolean shouldShowBottomSheet() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime sessionStart = context.session.getUserZonedLocalStartTime();
        // True only when the start is strictly later than now; a session that started a minute ago
        // skips the reminder sheet.
        return sessionStart.compareTo(now) > 0;
    }

    /**
     * Returns true when a dialog took over. That dialog's callbacks finish the add, so add() must
     * not also call onUserFinishAdding().
     */
    private boolean showAddSessionDialogs() {
        final List<GuideEvent> conflicts = ScheduleUtil.getMyScheduleConflict(context, context.session, context.guide);
        if (conflicts.size() > 0) {
            showConflictDialog(conflicts);
            return true;
        } else if (shouldShowBottomSheet()) {
            showBottomSheet();
            return true;
        }
        return false;
    }

    private void showBottomSheet() {
        new SetReminderDialog(
                context,
                context.session.getUserZonedLocalStartTime().toDate(),
                RegistrationAction.this).show();
    }

    private void showConflictDialog(final List<GuideEvent> conflicts) {
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onPositive() {
                // After the conflict is accepted, the same start-time check decides between the
                // reminder sheet and adding at once.
                if (shouldShowBottomSheet()) {
                    showBottomSheet();
                } else {
                    onUserFinishAdding();
                    RegistrationAction.this.view.refresh();
                }

                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });

        dialog.setAddingMultipleEvents(false);
        dialog.setGuideEvents(conflicts);
        dialog.show();
    }

    @Override
    public void onReminderSet(int minutesBefore) {
        this.remindMinutesBefore = minutesBefore;
        // Negative minutes from the sheet are clamped to 0.
        if (this.remindMinutesBefore < 0) {
            this.remindMinutesBefore = 0;
        }

        onUserFinishAdding();
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // no-op
    }

    protected void onUserFinishAdding() {
        setAlarmAndAdd(remindMinutesBefore);
        remindMinutesBefore = 0;
    }

    protected void remove() {
        ScheduleUtil.removeSchedule(context, context.session, context.guide.getProductIdentifier());
    }

    @Override
    public void run() {
        if (added) {
            remove();
        } else {
            add();
        }

        // Runs even while an add dialog is still open, so the view briefly shows the old state;
        // finishing the add refreshes it again.
        view.refresh();
    }
}
