package com.sydato.android.app.activity.guide.details

import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.models.User
import com.sydato.attendees.AttendeeAdapterItem

/** Shows at most userLimit people of a meeting, with a "view all" link when there are more. */
class DetailsGuestPresenter(
    adapter: DetailsGuestAdapter,
    api: MeetingInvitationApi,
    private val view: View,
    private val userLimit: Int,
    model: Model,
) : AbstractDetailsGuestPresenter(adapter, api, model) {

    /** The view showing or hiding the link to the full guest list. */
    interface View {
        fun showViewAllGuests()
        fun hideViewAllGuests()
    }

    override fun showUsers(users: List<User>) {
        adapter.setItems(users.take(userLimit).map { AttendeeAdapterItem<User>(it, GUEST_VIEW_TYPE) })
        if (users.size > userLimit) view.showViewAllGuests() else view.hideViewAllGuests()
    }

    companion object {
        /** The view type DetailsGuestAdapter draws as a DetailsGuestItemView. */
        const val GUEST_VIEW_TYPE = 6
    }
}
