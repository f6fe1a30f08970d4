package com.sydato.android.app.activity.guide.details

import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.models.User
import com.sydato.persistence.MeetingInvitation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Lists a meeting's owner and guests with each guest's answer to the invitation. */
abstract class AbstractDetailsGuestPresenter(
    protected val adapter: DetailsGuestAdapter,
    private val api: MeetingInvitationApi,
    private val model: Model,
) : DetailsGuestItemView.GuestStatusContract {

    /** Stores invitations fetched from the server. */
    interface Model {
        fun saveInvitations(invitations: List<MeetingInvitation>?)
    }

    private var meetingId: Int? = null
    private var ownerId: Int? = null
    private var users: List<User> = emptyList()
    private val invitationsByGuest = HashMap<Int, MeetingInvitation>()

    init {
        adapter.contract = this
    }

    /** Shows the owner first, then the guests, and refreshes the invitations from the server. */
    fun init(meetingId: Int?, owner: User, invitations: List<MeetingInvitation>?, guests: List<User>?) {
        this.meetingId = meetingId
        ownerId = owner.id
        users = listOf(owner) + guests.orEmpty().filter { it.id != owner.id }
        setInvitations(invitations)
        showUsers(users)
        refreshInvitations()
    }

    /** Takes a changed invitation (e.g. the current user's answer) and redraws its guest. */
    fun updateInvitation(invitation: MeetingInvitation?) {
        val guestId = invitation?.guestId ?: return
        invitationsByGuest[guestId] = invitation
        adapter.notifyDataSetChanged()
    }

    override fun getInvitationStatus(guestId: Int): MeetingStatusImageView.MeetingStatus {
        if (guestId == ownerId) return MeetingStatusImageView.MeetingStatus.OWNER_STATUS
        val status = invitationsByGuest[guestId]?.status ?: return MeetingStatusImageView.MeetingStatus.LOADING_STATUS
        return MeetingStatusImageView.MeetingStatus.values()
            .firstOrNull { it.status.equals(status, ignoreCase = true) }
            ?: MeetingStatusImageView.MeetingStatus.PENDING_STATUS
    }

    /** Puts the users in the list; subclasses decide how many are shown. */
    protected abstract fun showUsers(users: List<User>)

    private fun setInvitations(invitations: List<MeetingInvitation>?) {
        invitationsByGuest.clear()
        invitations.orEmpty().forEach { invitation -> invitation.guestId?.let { invitationsByGuest[it] = invitation } }
    }

    private fun refreshInvitations() {
        val id = meetingId ?: return
        api.getMeetingInvitations(id).enqueue(object : Callback<List<MeetingInvitation>> {
            override fun onResponse(call: Call<List<MeetingInvitation>>, response: Response<List<MeetingInvitation>>) {
                val invitations = response.body() ?: return
                if (!response.isSuccessful) return
                invitations.forEach { it.meetingId = id }
                model.saveInvitations(invitations)
                setInvitations(invitations)
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<List<MeetingInvitation>>, t: Throwable) {
                // Keeps the stored invitations shown.
            }
        })
    }
}
