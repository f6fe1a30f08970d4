package com.sydato.android.schedule.adhoc.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R as AppResources
import com.sydato.android.schedule.adhoc.view.AdHocGuestItemView
import com.sydato.attendees.UserRecyclerViewAdapter
import com.sydato.models.Attendee

/**
 * The chosen guests of an ad hoc event, each row with a remove button; no empty row.
 */
class AdHocGuestAdapter(context: Context) : UserRecyclerViewAdapter<Attendee>(context, null, false, null) {

    /** Answers the rows' remove taps; set by the presenter. */
    var contract: AdHocGuestItemView.GuestContract? = null

    override fun getEmptyViewLayoutResource(): Int = AppResources.layout.empty_view

    override fun getSearchResultViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        AdHocGuestItemView.ViewHolder(parent.context, parent, contract)

    override fun shouldShowEmptyView(): Boolean = false
}
