/*
 * A clickable layout that invites the shown user to a meeting when they are an attendee of the set
 * guide, and otherwise shows a toast naming the guide. It stays hidden unless the app is in a
 * guide, a guide has been set and the shown user is not the current user. setGuide and refresh
 * each store their value and recompute that visibility.
 */
package com.sydato.attendees.publicprofile

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.sydato.attendees.R as AttendeesResources
import com.sydato.attendees.cache.AttendeeCache
import com.sydato.attendees.util.MeetingInviteUtil
import com.sydato.models.User
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.ToastUtil

class CreateMeetingButtonView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var guide: Guide? = null
    private var user: User? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        setOnClickListener { inviteToMeet() }
    }

    private fun inviteToMeet() {
        val _guide = guide
        val _user = user
        val otherId = _user?.id
        // Without a guide or a user id there is nothing to look up, so the click does nothing.
        if (_guide == null || otherId == null) {
            return
        }
        // Attendance is looked up in the cache keyed by the guide's product identifier; only a
        // found attendee gets an invite.
        val attendee = AttendeeCache(context, _guide.productIdentifier).getAttendee(otherId)
        if (attendee != null) {
            MeetingInviteUtil.inviteToMeet(context, _guide.guideId, otherId)
        } else {
            val message = String.format(
                context.getString(AttendeesResources.string.ADHOC_SESSION_CANT_INVITE),
                _guide.name
            )
            ToastUtil.showToastBottom(context, message)
        }
    }

    private fun setContent(user: User) {
        this.user = user
        setVisibility()
    }

    private fun setVisibility() {
        val isVisible = (GlobalsUtil.isInGuide()
                && guide != null
                && GlobalsUtil.CURRENT_USER?.id != user?.id)
        setVisibility(if (isVisible) VISIBLE else GONE)
    }

    /**
     * The Guide is necessary to determine whether the shown User is an Attendee.
     */
    fun setGuide(guide: Guide?) {
        this.guide = guide
        setVisibility()
    }

    fun refresh(user: User) {
        setContent(user)
    }
}
