/*
 * Shows schedule rows from a list the adapter owns. The constructor fills it, refresh replaces the
 * rows and the time zone together, and addItems appends a page. Binding builds each row's time
 * text through getTimeText, merges the connection count into the location line, and shows the My
 * Schedule check read only. A tap reports the row's current adapter position to the listener,
 * which can then look the row up with getItem.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

/** Schedule rows (title, day and time, location) that report a tapped row to a selection listener. */
public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<ScheduleRecyclerAdapter.RowViewHolder> {

    /**
     * The position is taken when the row is tapped, so getItem(position) returns the tapped row
     * even after inserts above it.
     */
    public interface onRowSelectionListener {
        void onItemClicked(Context context, int position);
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView location;
        final CheckBox check;

        RowViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.scheduleRowTitle);
            time = view.findViewById(R.id.scheduleRowTime);
            location = view.findViewById(R.id.scheduleRowLocation);
            check = view.findViewById(R.id.scheduleRowCheck);
        }
    }

    /**
     * Used for the CONNECTIONS and ALL_DAY strings.
     */
    private final Context context;
    /**
     * Not final: refresh replaces it along with the rows, so start dates are shown in the zone of
     * the latest query.
     */
    private DateTimeZone dateTimeZone;
    /**
     * Rows are copied into this list, so changes to a caller's list reach the screen only through
     * refresh or addItems.
     */
    private final List<ScheduleRowData> items = new ArrayList<>();
    /** Rows show their date too, as a picker list spans several days without day headers. */
    private final boolean showDate;
    /** Rows show the My Schedule check (read only here; the schedule screens toggle it). */
    private final boolean showMyScheduleCheck;
    /** Rows show how many of the user's connections attend. */
    private final boolean showConnectionCount;
    private onRowSelectionListener listener;

    public ScheduleRecyclerAdapter(Context context, DateTimeZone dateTimeZone, List<ScheduleRowData> items,
                                   boolean showDate, boolean showMyScheduleCheck, boolean showConnectionCount) {
        this.context = context;
        this.dateTimeZone = dateTimeZone;
        this.showDate = showDate;
        this.showMyScheduleCheck = showMyScheduleCheck;
        this.showConnectionCount = showConnectionCount;
        // A null list gives an empty adapter.
        if (items != null) this.items.addAll(items);
    }

    public void setOnRowSelectionListener(onRowSelectionListener listener) {
        this.listener = listener;
    }

    /** The row at position, or null when there is none. */
    public ScheduleRowData getItem(int position) {
        // Out-of-range positions give null, for example -1 (RecyclerView.NO_POSITION) or size().
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Replaces all rows, e.g. after a new query from offset 0. */
    public void refresh(DateTimeZone dateTimeZone, List<ScheduleRowData> newItems) {
        this.dateTimeZone = dateTimeZone;
        items.clear();
        if (newItems != null) items.addAll(newItems);
        // A full redraw is needed: every row may change, and a new zone can move every row's time.
        notifyDataSetChanged();
    }

    /** Appends the next page of rows. */
    public void addItems(List<ScheduleRowData> moreItems) {
        // The first new index is read before the append. With 20 rows and a page of 10, rows 20 to
        // 29 are reported inserted.
        int start = items.size();
        items.addAll(moreItems);
        notifyItemRangeInserted(start, moreItems.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; RecyclerView attaches the view itself.
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_schedule_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        ScheduleRowData row = items.get(position);
        holder.title.setText(row.eventTitleString);
        holder.time.setText(getTimeText(row));
        String location = row.locationText;
        // Example: location "Hall A" with 3 connections becomes "Hall A · 3 " plus the CONNECTIONS
        // string. With no location, only the connections text is shown.
        if (showConnectionCount && row.connectionCount > 0) {
            String connections = row.connectionCount + " " + context.getString(R.string.CONNECTIONS);
            location = location == null || location.isEmpty() ? connections : location + " · " + connections;
        }
        holder.location.setText(location);
        // An empty location line is hidden so the row closes up.
        holder.location.setVisibility(location == null || location.isEmpty() ? View.GONE : View.VISIBLE);
        // Visibility and checked state are set on every bind because holders are reused across
        // rows. The check is disabled so a tap falls through to the row.
        holder.check.setVisibility(showMyScheduleCheck && !row.isAdHocEvent && !row.isMeetingInvitation ? View.VISIBLE : View.GONE);
        holder.check.setChecked(row.isInMySchedule);
        holder.check.setEnabled(false);
        // The listener is read at click time, so one set after binding still applies. NO_POSITION
        // means the holder is being removed or rebound, so the tap is dropped.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClicked(v.getContext(), adapterPosition);
            }
        });
    }

    /**
     * Cases are tried in order: all-day text, then the event's zoned start and end, then startDate
     * in the adapter's zone. The day prefix is added only when showDate is set and a startDate
     * exists.
     */
    private String getTimeText(ScheduleRowData row) {
        GuideEvent event = row.guideEvent;
        DateTimeFormatter time = DateTimeFormat.shortTime();
        String day = "";
        DateTime start = row.startDate != null ? new DateTime(row.startDate, dateTimeZone) : null;
        if (showDate && start != null) {
            day = DateTimeFormat.mediumDate().print(start) + " ";
        }
        // A null all-day value counts as not all-day.
        if (event != null && Boolean.TRUE.equals(event.getAllDay())) {
            return day + context.getString(R.string.ALL_DAY);
        }
        if (event != null && event.getGuideZonedStartTime() != null) {
            String text = time.print(event.getGuideZonedStartTime());
            // Example: start only gives day plus "14:00" in a 24-hour locale; with an end it gives
            // day plus "14:00 - 15:00".
            return event.getGuideZonedEndTime() != null ? day + text + " - " + time.print(event.getGuideZonedEndTime()) : day + text;
        }
        // trim removes the day prefix's trailing space. With no start at all, the result is the
        // date alone, or an empty string when showDate is off.
        return start != null ? day + time.print(start) : day.trim();
    }
}
