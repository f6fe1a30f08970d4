/*
 * An adapter that lists track filter items with a fixed layout. Every row is shown as checked, and
 * taps are forwarded to the Listener. The items are added once, at construction.
 */
package com.sydato.android.schedule.details.adapter

import com.sydato.android.R as AppResources
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.FilterItemView

class TrackMultiViewAdapter(
    tracks: List<FilterItem>,
    val listener: Listener) : BindableAdapter<FilterItem, FilterItemView>(AppResources.layout.schedule_detail_filter_item) {

    interface Listener {
        fun onTrackItemClicked(track: FilterItem)
    }

    init {
        addItems(tracks)
    }

    override fun onBindBindableViewHolder(bindableViewHolder: BindableViewHolder<FilterItem, FilterItemView>, track: FilterItem) {
        super.onBindBindableViewHolder(bindableViewHolder, track)
        // Each row is forced to checked on every bind, whatever the item itself holds.
        bindableViewHolder.getItemView().setChecked(true)
        // The listener is replaced on each bind, so a recycled row reports its current track.
        bindableViewHolder.getItemView().setOnClickListener {
            listener.onTrackItemClicked(track)
        }
    }
}
