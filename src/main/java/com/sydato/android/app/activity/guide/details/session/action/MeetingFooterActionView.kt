/*
 * Shows the footer actions for an ad-hoc session on its details screen, and picks an organizer
 * layout or an invitee layout once inflation finishes. The host context must be an
 * AdHocSessionDetailsContext that carries a schedule item; otherwise the view hides itself.
 * Organizers get edit and delete buttons. Invitees see the organizer's name and avatar plus a
 * speed dial whose accept and decline taps call the invitation API, and the API callbacks report
 * back here to re-theme the dial. The view also uses the default EventBus: it posts dim-overlay
 * events as the dial opens and closes, and collapses the dial on overlay clicks while attached.
 */
package com.sydato.android.app.activity.guide.details.session.action

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog

import com.sydato.android.R as AppResources
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext
import com.sydato.android.databinding.ViewMeetingFooterActionBinding
import com.sydato.android.persistence.MeetingInviteModifier
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.schedule.util.ScheduleUtilKotlin
import com.sydato.models.User
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.SpeedDialView
import com.sydato.ui.component.dimoverlay.DimOverlayEvent
import com.sydato.ui.component.dimoverlay.OverlayClickEvent
import com.sydato.ui.util.ActionBarUtil
import com.sydato.util.ToastUtil

import org.greenrobot.eventbus.ThreadMode

class MeetingFooterActionView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet),
    MeetingInviteModifier.Listener,
    SpeedDialView.Listener {

    /**
     * Passing this as the parent puts the inflated views under this FrameLayout at construction,
     * so the binding's children exist before onFinishInflate runs.
     */
    private val binding = ViewMeetingFooterActionBinding.inflate(LayoutInflater.from(context), this)
    private val api: MeetingInvitationApi = RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)
    /**
     * This is null when the view sits in any other context, and onFinishInflate then hides the
     * whole footer.
     */
    private val detailsContext: AdHocSessionDetailsContext? = context as? AdHocSessionDetailsContext
    /**
     * This is read once at construction, so a schedule item the context gets later is not seen
     * here.
     */
    private val scheduleItem: AdHocScheduleItem? = detailsContext?.scheduleItem

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Both values must be present; otherwise the view is GONE and no click listeners are ever
        // attached.
        if (detailsContext == null || scheduleItem == null) {
            visibility = GONE
            return
        }

        // The organizer gets edit/delete actions; invitees get the accept/decline speed dial
        val currentUser: User? = GlobalsUtil.CURRENT_USER
        val organizer: User? = ScheduleUtilKotlin.getAdHocScheduleItemOwner(context, scheduleItem)

        // A missing current user or organizer falls to the owner layout, not the invitee one. For
        // example, a null organizer still shows edit and delete.
        if (currentUser == null || organizer == null || currentUser.id == organizer.id) {
            setIsOwner()
        } else {
            setIsInvitee(organizer)
        }
    }

    private fun setIsOwner() {
        setVisibility(true)

        scheduleItem?.let { scheduleItem ->

            binding.edit.setOnClickListener {
                // The guide id is narrowed to Int for the activity, while the item id is passed as
                // it is.
                CreateAdHocEventActivity.start(context, scheduleItem.guideId.toInt(), scheduleItem.id)
            }

            val confirmOnClick = DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
                deleteScheduleItem(context, scheduleItem)
            }

            val denyOnClick = DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            }

            binding.delete.setOnClickListener {
                // A confirmation is asked only when guests exist; a null or empty guest list
                // deletes at once with no dialog.
                if (!scheduleItem.guestList.isNullOrEmpty()) {
                    AlertDialog.Builder(context)
                        .setTitle(AppResources.string.ARE_YOU_SURE)
                        .setMessage(AppResources.string.ADHOC_SESSION_ORGANIZER_DELETE)
                        .setPositiveButton(AppResources.string.DELETE, confirmOnClick)
                        .setNegativeButton(AppResources.string.CANCEL, denyOnClick)
                        .create()
                        .show()
                } else {
                    deleteScheduleItem(context, scheduleItem)
                }
            }
        }
    }

    /**
     * Click listeners are wired before the state is applied, and the state is applied without
     * animation because this is initial setup. setListener(this) routes menu expand and collapse
     * to onMenuExpanded and onMenuCollapsed.
     */
    private fun setIsInvitee(organizer: User) {
        setVisibility(false)
        setActionListeners()

        binding.speedDialFab.meetingStatusSpeedDial.setState(getInvitationStatus(), false)
        binding.speedDialFab.meetingStatusSpeedDial.setListener(this)

        binding.organizerText.text = organizer.getName(context)

        ActionBarUtil.setAvatarThumbnail(
            context,
            binding.avatar,
            organizer.avatar,
            organizer.firstName,
            false
        )
    }

    /**
     * Owner and invitee groups are always opposite, so exactly one set of actions and one message
     * shows; the avatar belongs to the invitee group.
     */
    private fun setVisibility(isOwner: Boolean) {
        binding.isOwnerActions.visibility = if (isOwner) VISIBLE else GONE
        binding.isOwnerMessage.visibility = if (isOwner) VISIBLE else GONE
        binding.isInviteeActions.visibility = if (isOwner) GONE else VISIBLE
        binding.inviteeMessage.visibility = if (isOwner) GONE else VISIBLE
        binding.avatarContainer.visibility = if (isOwner) GONE else VISIBLE
    }

    // Deletes the event and closes the hosting activity
    private fun deleteScheduleItem(context: Context, scheduleItem: AdHocScheduleItem) {
        // The host is finished so the details screen isn't left showing a deleted item. The view's
        // context is the details context, whose base is the hosting activity.
        ScheduleUtil.deleteEvent(context, scheduleItem)
        ((context as? ContextWrapper)?.baseContext as? Activity)?.finish()
    }

    /**
     * Clicks are wired only when getMyRelevantMeetingInvitation finds an invitation; otherwise no
     * listener is set here. Passing this to each callback sends the result to onSuccess or
     * onFailure.
     */
    private fun setActionListeners() {
        scheduleItem?.let { scheduleItem ->
            ScheduleUtilKotlin.getMyRelevantMeetingInvitation(context, scheduleItem)?.let { invitation ->
                binding.speedDialFab.meetingStatusSpeedDial.setAcceptClickListener {
                    // The invitation id is widened to Long for the API call.
                    api.acceptInvite(invitation.id.toLong())
                        .enqueue(MeetingInviteModifier.AcceptMeetingInviteCallback(context, scheduleItem, invitation, this))
                }
                binding.speedDialFab.meetingStatusSpeedDial.setDeclineClickListener {
                    api.rejectInvite(invitation.id.toLong())
                        .enqueue(MeetingInviteModifier.RejectMeetingInviteCallback(context, scheduleItem, invitation, this))
                }
            }
        }
    }

    /**
     * The invitation is looked up again on every call instead of being cached, so each refresh
     * reads the status stored at that moment. The result is null when there is no item or
     * invitation, and the dial shows that as unselected.
     */
    private fun getInvitationStatus(): String? {
        return scheduleItem?.let {
            ScheduleUtilKotlin.getMyRelevantMeetingInvitation(context, scheduleItem)?.status
        }
    }

    /**
     * Each register here must be matched by the unregister in onDetachedFromWindow, because
     * EventBus throws if the same instance registers twice while still subscribed.
     */
    override fun onAttachedToWindow() {
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Posting true dims the screen while the dial is open; collapsing posts false to undim it.
     */
    override fun onMenuExpanded() {
        EventBus.getDefault().post(DimOverlayEvent(true))
    }

    override fun onMenuCollapsed() {
        EventBus.getDefault().post(DimOverlayEvent(false))
    }

    /**
     * This runs on the main thread because it touches views; any overlay click collapses the dial.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: OverlayClickEvent) {
        binding.speedDialFab.meetingStatusSpeedDial.collapse()
    }

    /**
     * Success and failure both re-read the status, so the main button is re-themed after the
     * collapse animation.
     */
    override fun onSuccess() {
        binding.speedDialFab.meetingStatusSpeedDial.collapseAndUpdateState(getInvitationStatus())
    }

    /**
     * On failure, refreshing still puts the dial back to the stored status before the error toast
     * shows.
     */
    override fun onFailure() {
        binding.speedDialFab.meetingStatusSpeedDial.collapseAndUpdateState(getInvitationStatus())
        ToastUtil.showToastBottom(context, AppResources.string.UNKNOWN_ERROR)
    }
}
