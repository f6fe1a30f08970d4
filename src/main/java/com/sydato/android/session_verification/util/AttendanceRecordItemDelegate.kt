/*
 * Binds AttendanceRecordItem rows into AttendanceRecordItemView, inflated from
 * view_attendance_record_row. On each bind, the view first gets the guide id, search flag and
 * delete listener given to the delegate, and then the item.
 */
package com.sydato.android.session_verification.util

import com.sydato.android.R as AppResources
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.view.AttendanceRecordItemView
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate

/** Rows of attendance records, each told its guide, search mode and delete listener before binding. */
class AttendanceRecordItemDelegate(
    private val guideId: Long,
    private val isSearch: Boolean,
    private val deleteListener: AttendanceRecordItemView.DeleteListener
) : Delegate<AttendanceRecordItem, AttendanceRecordItemView>(
    AttendanceRecordItem::class.java,
    AttendanceRecordItemView::class.java,
    AppResources.layout.view_attendance_record_row
) {
    override fun onBindViewHolder(
        holder: BindableViewHolder<AttendanceRecordItem, AttendanceRecordItemView>,
        item: AttendanceRecordItem,
        position: Int,
        itemCount: Int
    ) {
        // These are set before holder.bind, so they are in place when the item is bound, and a
        // recycled view gets them again on every bind.
        val view = holder.itemView
        view.guideId = guideId
        view.isSearch = isSearch
        view.deleteListener = deleteListener
        holder.bind(item)
    }
}
