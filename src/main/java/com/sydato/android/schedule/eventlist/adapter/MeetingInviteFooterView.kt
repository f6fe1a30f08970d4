/*
 * Footer with accept and decline buttons for a meeting invitation. bindInvite has to run before
 * either button is tapped, because the requests read the invite and the schedule item set there. A
 * tap puts the tapped button into loading, disables the other, and enqueues the matching Retrofit
 * call with a MeetingInviteModifier callback. That callback reports back through Listener:
 * onSuccess hides both buttons, and onFailure resets them and shows a toast.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.sydato.android.R
import com.sydato.android.databinding.ViewMeetingInviteFooterBinding
import com.sydato.android.persistence.MeetingInviteModifier
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.ToastUtil

class MeetingInviteFooterView : FrameLayout, MeetingInviteModifier.Listener {

    /**
     * Passing this as parent inflates the footer layout straight into this view.
     */
    private val binding = ViewMeetingInviteFooterBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Each footer instance creates its own MeetingInvitationApi.
     */
    private val api = RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)
    /**
     * Both lateinit fields throw UninitializedPropertyAccessException if a button is tapped before
     * bindInvite.
     */
    private lateinit var scheduleItem: AdHocScheduleItem
    private lateinit var invite: MeetingInvitation

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun bindInvite(invite: MeetingInvitation, scheduleItem: AdHocScheduleItem) {
        this.invite = invite
        this.scheduleItem = scheduleItem
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding.accept.setOnClickListener {
            // Disabling the other button stops accept and decline requests from running at the
            // same time.
            binding.accept.startLoading()
            binding.decline.disable()
            acceptInvite()
        }
        binding.decline.setOnClickListener {
            binding.decline.startLoading()
            binding.accept.disable()
            declineInvite()
        }
    }

    private fun acceptInvite() {
        val request = api.acceptInvite(invite.id.toLong())
        // enqueue runs the call asynchronously. The callback gets the context, item, invite and
        // this view, so it can report the outcome back.
        request.enqueue(MeetingInviteModifier.AcceptMeetingInviteCallback(
                context,
                scheduleItem,
                invite,
                this
        ))
    }

    private fun declineInvite() {
        val request = api.rejectInvite(invite.id.toLong())
        request.enqueue(MeetingInviteModifier.RejectMeetingInviteCallback(
                context,
                scheduleItem,
                invite,
                this
        ))
    }

    override fun onSuccess() {
        binding.accept.hide()
        binding.decline.hide()
    }

    override fun onFailure() {
        // Resetting both buttons lets the user try again after a failed request.
        binding.accept.reset()
        binding.decline.reset()
        ToastUtil.showToastBottom(context, R.string.UNKNOWN_ERROR)
    }
}
