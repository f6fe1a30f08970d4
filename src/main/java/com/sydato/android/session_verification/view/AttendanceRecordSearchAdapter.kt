/*
 * Registers one delegate for attendance record rows, with the search flag set to true and the
 * given guide id and delete listener.
 */
package com.sydato.android.session_verification.view

import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.AttendanceRecordItemDelegate
import com.sydato.bindableadapter.DelegateAdapter

/** Search results of attendance records, shown in search mode. */
class AttendanceRecordSearchAdapter(
    guideId: Long,
    deleteListener: AttendanceRecordItemView.DeleteListener
) : DelegateAdapter<AttendanceRecordItem>() {
    init {
        registerDelegate(AttendanceRecordItemDelegate(guideId, true, deleteListener))
    }
}
