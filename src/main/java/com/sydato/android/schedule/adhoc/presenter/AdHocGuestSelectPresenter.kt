package com.sydato.android.schedule.adhoc.presenter

import com.sydato.android.schedule.adhoc.adapter.AdHocGuestSelectAdapter
import com.sydato.android.schedule.adhoc.view.AdHocGuestSelectItemView
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.models.Attendee
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil

/**
 * Keeps the chosen guest ids (up to [MAX_GUESTS]) and the selection the screen opened with, and
 * lists the guide's attendees, leaving out the current user and blocked users.
 */
class AdHocGuestSelectPresenter(
    private val view: View,
    private val adapter: AdHocGuestSelectAdapter,
) : AsyncTaskNetworkingDataFetch.Listener, AdHocGuestSelectItemView.GuestSelectContract {

    interface View {
        fun showGuestLimitError()
        fun shouldShowSearchResultsEmptyState(isEnabled: Boolean, searchTerm: String)
        fun shouldShowNoAttendeesEmptyState(isEnabled: Boolean)
        fun hideLoadingOverlay()
    }

    private val guests = LinkedHashSet<Long>()
    private var initialGuests: LongArray? = null
    private var blocklist: Set<Long> = emptySet()
    private var attendees: List<Attendee> = emptyList()
    private var query = ""

    init {
        adapter.contract = this
    }

    fun setGuests(guests: LongArray?) {
        this.guests.clear()
        guests?.let { this.guests.addAll(it.asList()) }
        adapter.notifyDataSetChanged()
    }

    fun getGuests(): LongArray = guests.toLongArray()

    fun setInitialGuests(initialGuests: LongArray?) {
        this.initialGuests = initialGuests
    }

    fun getInitialGuests(): LongArray? = initialGuests

    /** Changed when the chosen ids differ from the initial ones as sets. */
    fun hasUnsavedChanges(): Boolean = guests != (initialGuests?.toSet() ?: emptySet<Long>())

    /** Blocked users drop out of the list; they stay guests only if already chosen. */
    fun setBlocklist(userIds: List<Int>) {
        blocklist = userIds.map { it.toLong() }.toSet()
        showAttendees()
    }

    fun search(query: String) {
        this.query = query
        adapter.search(query, null)
    }

    override fun onAllNetworkingDataFetched(result: AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult) {
        attendees = result.attendees.orEmpty()
        view.hideLoadingOverlay()
        showAttendees()
    }

    private fun showAttendees() {
        val currentUserId = GlobalsUtil.CURRENT_USER?.id?.toLong()
        adapter.setAllItems(attendees.filter {
            val id = it.id.toLong()
            id != currentUserId && id !in blocklist
        }.sortedBy { it.getName(null).orEmpty().lowercase() })
        adapter.search(query, null)
    }

    override fun setUserAsGuest(user: User?) {
        if (user == null) return
        if (guests.size >= MAX_GUESTS) {
            view.showGuestLimitError()
            return
        }
        guests.add(user.id.toLong())
    }

    override fun removeUserAsGuest(user: User?) {
        if (user != null) guests.remove(user.id.toLong())
    }

    override fun userIsGuest(user: User?): Boolean = user != null && user.id.toLong() in guests

    companion object {
        /** Most guests one ad hoc meeting may invite. */
        const val MAX_GUESTS = 50
    }
}
