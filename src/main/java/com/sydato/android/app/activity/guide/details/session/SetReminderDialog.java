/*
 * Shows a bottom sheet of reminder lead times and reports the chosen number of minutes back to a
 * Listener. The list rows post a ReminderTimeSelectedEvent on the default EventBus. The dialog
 * subscribes when shown, records the minutes and dismisses. Dismiss then passes the value to the
 * listener and unsubscribes; the 'No thanks' view reports 0, and closing without a choice reports
 * -1.
 */
package com.sydato.android.app.activity.guide.details.session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class SetReminderDialog extends BottomSheetDialog {

    /**
     * Values are in minutes: 10, 15, 30, 45 and 60, added in that order to the list.
     */
    private final static long TEN_MINUTES =
            TimeUnit.MINUTES.toMinutes(10);
    private final static long FIFTEEN_MINUTES =
            TimeUnit.MINUTES.toMinutes(15);
    private final static long THIRTY_MINUTES =
            TimeUnit.MINUTES.toMinutes(30);
    private final static long FORTY_FIVE_MINUTES =
            TimeUnit.MINUTES.toMinutes(45);
    private final static long ONE_HOUR =
            TimeUnit.HOURS.toMinutes(1);

    private final Adapter adapter;

    private final Listener listener;
    private final OnShowListener onShowListener = new OnShowListener();
    /**
     * -1 means no choice was made; it is the value passed to the listener when the sheet closes
     * without a row or 'No thanks' being tapped.
     */
    private long remindMinutesBefore = -1;

    /**
     * Wraps any caller-supplied show listener so the dialog's own setup runs first, since the
     * public setOnShowListener only stores the caller's listener here.
     */
    private class OnShowListener implements DialogInterface.OnShowListener {
        private DialogInterface.OnShowListener listener;

        @Override
        public void onShow(DialogInterface dialog) {
            // Subscribing on show rather than in the constructor pairs with the unregister in
            // dismiss.
            EventBus.getDefault().register(SetReminderDialog.this);

            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;

            FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // Opens the sheet fully instead of leaving it at its collapsed height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            if (listener != null) {
                listener.onShow(dialog);
            }
        }

        public void setListener(DialogInterface.OnShowListener listener) {
            this.listener = listener;
        }
    }

    private class Adapter extends BindableAdapter<Long,SetReminderDialogItem> {
        public Adapter() {
            super(R.layout.schedule_reminder_list_item);
        }
    }

    public SetReminderDialog(@NonNull Context context, Date eventStart, @NonNull Listener listener) {
        super(context);
        this.listener = listener;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_schedule_reminder, null);

        GuidebookRecyclerView recyclerView = (GuidebookRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new Adapter();
        addMenuItems();

        recyclerView.setAdapter(adapter);

        TextView noneView = (TextView) view.findViewById(R.id.none);
        noneView.setText(R.string.NO_THANKS);
        noneView.setOnClickListener(v -> {
            // 0 separates an explicit refusal from the -1 of closing without choosing.
            remindMinutesBefore = 0;
            dismiss();
        });

        // Calls super directly because the override below would only store the listener inside
        // onShowListener instead of installing it.
        super.setOnShowListener(onShowListener);
        setContentView(view);
    }

    private void addMenuItems() {
        adapter.addItem(TEN_MINUTES);
        adapter.addItem(FIFTEEN_MINUTES);
        adapter.addItem(THIRTY_MINUTES);
        adapter.addItem(FORTY_FIVE_MINUTES);
        adapter.addItem(ONE_HOUR);
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        // Runs on every dismissal, so the listener hears the chosen minutes, 0 or -1; the cast to
        // int is lossless for these values.
        listener.onReminderSet((int) remindMinutesBefore);
        // Logged on every close, including when no reminder was chosen.
        AppReviewRequestManager.get().logSessionAdded(getContext());
        super.dismiss();
    }

    /**
     * Delivered on the main thread, so dismiss runs on the UI thread even if the event was posted
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReminderTimeSelectedEvent event) {
        remindMinutesBefore = event.getMinutes();
        dismiss();
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListener.setListener(listener);
    }

    public interface Listener {
        void onReminderSet(int minutes);
    }
}
