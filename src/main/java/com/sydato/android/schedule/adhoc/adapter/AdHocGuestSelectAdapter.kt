package com.sydato.android.schedule.adhoc.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R as AppResources
import com.sydato.android.schedule.adhoc.presenter.AdHocGuestSelectPresenter
import com.sydato.android.schedule.adhoc.view.AdHocGuestSelectItemView
import com.sydato.attendees.UserRecyclerViewAdapter
import com.sydato.models.Attendee

/**
 * Attendees under alphabet headers, each with add/added buttons; tells [view] which empty state
 * the shown rows call for.
 */
class AdHocGuestSelectAdapter(
    context: Context,
    private val view: AdHocGuestSelectPresenter.View,
) : UserRecyclerViewAdapter<Attendee>(context, null, true, null) {

    /** Answers the rows' add/remove taps; set by the presenter. */
    var contract: AdHocGuestSelectItemView.GuestSelectContract? = null

    private var query = ""

    /** No empty state is reported before the attendees first arrive. */
    private var loaded = false

    override fun getEmptyViewLayoutResource(): Int = AppResources.layout.empty_view

    override fun getSearchResultViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        AdHocGuestSelectItemView.ViewHolder(parent.context, parent, contract)

    override fun search(query: String?, interestIds: IntArray?) {
        this.query = query?.trim().orEmpty()
        super.search(query, interestIds)
    }

    override fun setAllItems(users: List<Attendee>?) {
        loaded = true
        super.setAllItems(users)
    }

    /** Instead of an empty row, the screen shows its own empty states. */
    override fun onFinishedSettingAllItems() {
        if (!loaded) return
        val nothingShown = items.isEmpty()
        if (dataset.isEmpty() || query.isEmpty()) {
            view.shouldShowNoAttendeesEmptyState(nothingShown)
        } else {
            view.shouldShowSearchResultsEmptyState(nothingShown, query)
        }
    }
}
