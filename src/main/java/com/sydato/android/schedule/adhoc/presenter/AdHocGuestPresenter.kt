package com.sydato.android.schedule.adhoc.presenter

import com.sydato.android.schedule.adhoc.adapter.AdHocGuestAdapter
import com.sydato.android.schedule.adhoc.view.AdHocGuestItemView
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.models.Attendee
import com.sydato.models.User
import com.sydato.persistence.AdHocScheduleItem

/**
 * Holds the guest ids of an ad hoc event and lists those guests, as attendees of the guide, in the
 * adapter; blocked users are dropped.
 */
class AdHocGuestPresenter(
    private val adapter: AdHocGuestAdapter,
    private val view: View,
) : AsyncTaskNetworkingDataFetch.Listener, AdHocGuestItemView.GuestContract {

    interface View {
        fun setHasGuests(hasGuests: Boolean)
    }

    private val guestIds = LinkedHashSet<Long>()
    private var attendees: List<Attendee> = emptyList()

    /** User ids hidden from the guests; setting it drops them from the guests too. */
    var blocklist: List<Int> = emptyList()
        set(value) {
            field = value
            guestIds.removeAll(value.map { it.toLong() }.toSet())
            showGuests()
        }

    val guests: LongArray
        get() = guestIds.toLongArray()

    init {
        adapter.contract = this
    }

    fun setGuests(guests: LongArray?) {
        guestIds.clear()
        guests?.forEach { if (it.toInt() !in blocklist) guestIds.add(it) }
        showGuests()
    }

    /** The stored guests of [scheduleItem]; none for a new event, whose item is not stored (its id is -1). */
    fun setGuests(scheduleItem: AdHocScheduleItem?) {
        val stored = scheduleItem?.takeIf { it.id != null && it.id >= 0 }
        setGuests(stored?.guestList?.mapNotNull { it.guestId }?.toLongArray())
    }

    /** A single guest chosen before the screen opened; a negative id keeps the current guests. */
    fun setGuests(guestId: Long) {
        if (guestId >= 0) setGuests(longArrayOf(guestId))
    }

    override fun onAllNetworkingDataFetched(result: AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult) {
        attendees = result.attendees.orEmpty()
        showGuests()
    }

    override fun removeUserAsGuest(user: User?) {
        if (user != null && guestIds.remove(user.id.toLong())) showGuests()
    }

    /** Guests not among the loaded attendees are kept but not listed. */
    private fun showGuests() {
        val byId = attendees.associateBy { it.id.toLong() }
        adapter.setAllItems(guestIds.mapNotNull { byId[it] })
        view.setHasGuests(guestIds.isNotEmpty())
    }
}
