/*
 * Lists attendance records under sticky day headers, with an optional session capacity row held at
 * position 0. Two delegates map SessionCapacityUpdate to the capacity view and records to the item
 * view. hasSessionCapacity marks that index 0 holds the capacity entry, so setItems keeps that
 * entry when the list is replaced and setSessionCapacityInfo swaps it in place. Header ids are the
 * start-of-day millis of each record, which also decide where rows get decorated.
 */
package com.sydato.android.session_verification.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.sydato.android.R as AppResources
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.AttendanceRecordItemDelegate
import com.sydato.android.session_verification.view.capacity.AttendanceRecordScanCapacityView
import com.sydato.bindableadapter.Decoratable
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.models.scanning.SessionCapacityUpdate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class AttendanceRecordAdapter(guideId: Long, deleteListener: AttendanceRecordItemView.DeleteListener) : DelegateAdapter<Any>(), StickyRecyclerHeadersAdapter<AttendanceRecordAdapter.StickyHeaderViewHolder>, Decoratable {

    private val dateTimeFormatter: DateTimeFormatter = DateTimeFormat.shortDate()
    /**
     * Once this is true it is never reset, and item 0 is then always the capacity entry.
     */
    private var hasSessionCapacity = false

    class StickyHeaderViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    init {
        registerDelegate(Delegate(SessionCapacityUpdate::class.java, AttendanceRecordScanCapacityView::class.java, AppResources.layout.view_attendance_record_session_capacity))
        registerDelegate(AttendanceRecordItemDelegate(guideId, false, deleteListener))
    }

    private fun getSectionHeaderForTimestamp(timestamp: Long): String {
        return dateTimeFormatter.print(timestamp)
    }

    /**
     * Every record on the same day shares one id. For example, records at 09:10 and 17:45 both map
     * to the millis of 00:00 that day in the timestamp's zone. Non-record items get 0.
     */
    override fun getHeaderId(position: Int): Long {
        val item = getItemAt(position)

        if (item is AttendanceRecordItem) {
            return item.timestamp.withTimeAtStartOfDay().millis
        } else {
            return 0;
        }
    }

    /**
     * The saved capacity entry is read before super replaces the list. With capacity present, null
     * items leave a list that holds just the capacity row.
     */
    override fun setItems(items: List<Any>?) {
        if (hasSessionCapacity) {
            val savedCapacity = getItemAt(0)
            val updatedItems = mutableListOf<Any>()
            updatedItems.add(savedCapacity)
            if (items != null) {
                updatedItems.addAll(items)
            }
            super.setItems(updatedItems)
        } else {
            super.setItems(items)
        }

    }

    /**
     * The first call inserts the entry at 0 and sets the flag. Later calls remove the old entry
     * and put the new one at 0.
     */
    fun setSessionCapacityInfo(sessionCapacity: SessionCapacityUpdate) {
        if (hasSessionCapacity) {
            val savedCapacity = getItemAt(0)
            removeItem(savedCapacity)
            addItem(0, sessionCapacity)
        } else {
            addItem(0, sessionCapacity)
            hasSessionCapacity = true
        }

    }

    /**
     * This is true only when the next row shares the same day header, so the last row of each day
     * and the final row stay undecorated. For days A, A, B, positions 0, 1 and 2 give true, false,
     * false.
     */
    override fun shouldDecorate(position: Int): Boolean {
        if (hasSessionCapacity && position == 0) {
            return false
        }
        return position < itemCount - 1 && getHeaderId(position) == getHeaderId(position + 1)
    }

    override fun onBindHeaderViewHolder(viewHolder: StickyHeaderViewHolder, position: Int) {
        val header = viewHolder.textView
        // The header id is the day's start millis, so shortDate turns it back into the day's date
        // text.
        header.text = getSectionHeaderForTimestamp(getHeaderId(position))
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): StickyHeaderViewHolder {
        // The inflated layout's root must be a TextView, or the cast throws.
        val view =
                LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.layout.view_component_row_header_refresh, parent,
                                false) as TextView
        return StickyHeaderViewHolder(view)
    }
}
