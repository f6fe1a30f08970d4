/*
 * An AlertDialog that lists guide events in conflict with a schedule change. Callers pass the
 * events, the local and preset flags and a Listener before calling show. show inflates the layout,
 * fills the list through DialogAdapter, picks the message text from the flags, installs the
 * buttons and then shows the dialog. In preset mode there is only a Close button, which calls
 * onPositive. Otherwise there is a positive button whose label depends on conflictsAreLocal, plus
 * a cancel button, and these call onPositive and onNegative. Tapping a row opens that event's
 * details.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.util.DateUtil;

import java.util.List;

public class ScheduleConflictDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private Listener listener;
    private List<GuideEvent> guideEvents;
    private boolean isAddingMultipleEvents;
    /**
     * Defaults to true, so unless a caller changes it the dialog uses the local message and the
     * ADD_ANYWAY label.
     */
    private boolean conflictsAreLocal = true;
    /**
     * Takes precedence over conflictsAreLocal in both the message text and the button set.
     */
    private boolean conflictsArePreset = false;
    private ListView listView;
    private TextView message;
    private TextView footer;
    private DialogAdapter adapter;

    public ScheduleConflictDialog(Context context) {
        super(context);
    }

    private int getCloseText() {
        return R.string.CLOSE;
    }

    private int getNegativeText() {
        return R.string.CANCEL;
    }

    private int getPositiveText() {
        return conflictsAreLocal
                ? R.string.ADD_ANYWAY
                : R.string.CONTINUE;
    }

    public int getLayout() {
        return R.layout.conflict_dialog;
    }

    public int getTitle() {
        return R.string.MY_SCHEDULES_CONFLICT_DIALOG_TITLE;
    }

    /**
     * setGuideEvents must be called before show, because this loop reads the list without a null
     * check.
     */
    public void onCreateView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        message = (TextView) view.findViewById(R.id.message);
        footer = (TextView) view.findViewById(R.id.footer);

        adapter = new DialogAdapter(getContext());
        for (GuideEvent guideEvent : guideEvents) {
            adapter.add(guideEvent);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Precedence is preset, then local, then limited; the footer is made visible only in
        // preset mode.
        if (conflictsArePreset) {
            message.setText(R.string.MY_SCHEDULES_CONFLICT_DIALOG_PRESET_MESSAGE);
            footer.setText(R.string.MY_SCHEDULES_CONFLICT_DIALOG_PRESET_FOOTER);
            footer.setVisibility(View.VISIBLE);
        } else if (conflictsAreLocal) {
            message.setText(R.string.MY_SCHEDULES_CONFLICT_DIALOG_MESSAGE_LOCAL);
        } else {
            message.setText(R.string.MY_SCHEDULES_CONFLICT_DIALOG_MESSAGE_LIMITED_CONFLICTS);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        GuideEvent ge = adapter.getItem(position);
        // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The dialog
        // stays open after the tap.
        Intent intent = EventDetailsActivity.getIntent(
                getContext().getApplicationContext(),
                ge.getGuideId(),
                ge.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void setAddingMultipleEvents(boolean addingMultipleEvents) {
        isAddingMultipleEvents = addingMultipleEvents;
    }

    public void setConflictsAreLocal(boolean conflictsAreLocal) {
        this.conflictsAreLocal = conflictsAreLocal;
    }

    public void setConflictsArePreset(boolean conflictsArePreset) {
        this.conflictsArePreset = conflictsArePreset;
    }


    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Call show only after the setters. setView, setTitle and setButton run before super.show
     * because AlertDialog builds its content when it is first created. Each call inflates a new
     * view and a new adapter.
     */
    public void show() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(getLayout(), null, false);
        onCreateView(dialogView);
        setView(dialogView);
        setTitle(getTitle());

        if(conflictsArePreset) {
            setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(getCloseText()), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is optional. AlertDialog buttons dismiss the dialog after their
                    // click handler runs, whether or not a listener is set.
                    if (listener != null) {
                        listener.onPositive();
                    }
                }
            });
        } else {
            setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(getPositiveText()), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onPositive();
                    }
                }
            });
            setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(getNegativeText()), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegative();
                    }
                }
            });
        }

        super.show();
    }

    /**
     * Reuses row views through the ItemView holder stored as each view's tag, so findViewById runs
     * only once per inflated row.
     */
    public class DialogAdapter extends ArrayAdapter<GuideEvent> {

        public DialogAdapter(Context context) {
            super(context, R.layout.dialog_my_schedule_conflict_row);
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            ItemView itemView;

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.dialog_my_schedule_conflict_row, null);

                itemView = new ItemView();
                itemView.timeView = (TextView) view.findViewById(R.id.time);
                itemView.titleView = (TextView) view.findViewById(R.id.title);
                itemView.keyline = view.findViewById(R.id.keyline);

                view.setTag(itemView);
            } else {
                itemView = (ItemView) view.getTag();
            }

            GuideEvent ce = getItem(position);
            // The start time is the event's time in the user's zone, formatted by DateUtil for the
            // current context.
            itemView.timeView.setText(DateUtil.formatTime(getContext(), ce.getUserZonedLocalStartTime().toDate()));
            itemView.titleView.setText(ce.getName());

            // The last row has no keyline below it
            boolean isLast = position == getCount() - 1;
            // Example: with 3 rows, position 2 hides its keyline and positions 0 and 1 show it.
            itemView.keyline.setVisibility(isLast ? View.GONE : View.VISIBLE);

            return view;
        }

        public boolean isEnabled(int position) {
            // Every row is enabled, so each one reaches onItemClick.
            return true;
        }

        protected class ItemView {
            protected TextView timeView;
            protected TextView titleView;
            protected View keyline;
        }

    }

    /**
     * onNegative is never called in preset mode, because no negative button is installed then.
     */
    public interface Listener {

        public void onPositive();

        public void onNegative();

    }

}
