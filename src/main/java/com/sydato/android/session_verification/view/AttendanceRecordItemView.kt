/*
 * Shows one attendance record row: an avatar, the attendee's name, a subtext line and the attended
 * indicator, with an overflow button that opens a delete popup. bindObject stores the item, so the
 * delete choice passes that stored record to deleteListener. deleteListener must be assigned and
 * an item bound before a delete is pressed, or the lateinit access throws. isSearch changes only
 * the subtext.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.sydato.android.databinding.ViewAttendanceRecordItemBinding
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.bindableadapter.Bindable
import com.sydato.models.util.UserUtil
import com.sydato.ui.themeable.ChameleonGBFrameLayout
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class AttendanceRecordItemView : ChameleonGBFrameLayout,
    Bindable<AttendanceRecordItem>,
        DeleteAttendanceRecordPopUpMenu.DeletePressedListener {

    private val binding = ViewAttendanceRecordItemBinding.inflate(LayoutInflater.from(context), this, true)

    private val bullet: String = "\u2022"
    /**
     * Chosen once, from the system 24-hour setting when the view is built. "HH" runs 00–23, so
     * midnight prints as 00:00, while the other pattern gives e.g. 1:05PM.
     */
    private val formatter: DateTimeFormatter =
            if (DateFormat.is24HourFormat(context)) DateTimeFormat.forPattern("HH:mm")
            else DateTimeFormat.forPattern("h:mmaa")

    private lateinit var item: AttendanceRecordItem
    var guideId: Long = -1L
    var isSearch = false
    lateinit var deleteListener: DeleteListener

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface DeleteListener {
        fun onDeletePressed(record: AttendanceRecordItem)
    }

    private fun makeSubtext(item: AttendanceRecordItem): CharSequence {
        if (item.attendee.email == null) {
            if (isSearch) {
                return ""
            } else {
                return formatter.print(item.timestamp)
            }
        }

        if (isSearch) {
            return item.attendee.email!!
        }

        return item.attendee.email + " " + bullet + " " + formatter.print(item.timestamp)
    }

    private fun showMenu() {
        val anchor = binding.overflow
        // A new popup is built on each click, anchored to the overflow button.
        val menu = DeleteAttendanceRecordPopUpMenu(this, anchor)
        menu.show(this)
    }

    override fun onDeletePressed() {
        deleteListener.onDeletePressed(item)
    }

    override fun bindObject(item: AttendanceRecordItem) {
        this.item = item

        val attendee = item.attendee
        binding.avatar.setScanAttendeeUser(attendee)
        binding.name.text = UserUtil.getName(context, attendee.firstName, attendee.lastName)

        val subtext = makeSubtext(item)
        binding.verificationInfo.text = subtext
        // An empty subtext is hidden, so the row shows no blank line.
        binding.verificationInfo.visibility = if (subtext.length == 0) View.GONE else View.VISIBLE

        binding.attendanceIndicator.setAttending(item.verified)

        // The listener is set again on every bind, and showMenu reaches the current item through
        // the item field, so recycled rows act on their latest record.
        binding.overflow.setOnClickListener { showMenu() }
    }
}
