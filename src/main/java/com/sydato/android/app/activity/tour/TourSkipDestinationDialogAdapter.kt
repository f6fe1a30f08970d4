/*
 * RecyclerView adapter for skip destinations: each row inflates the skip-destination item layout,
 * whose root view is itself the Bindable that shows one stop.
 */
package com.sydato.android.app.activity.tour

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.persistence.guide.GuideTourStop

/** Lists a tour's stops as skip destination rows. */
internal class TourSkipDestinationDialogAdapter(private val stops: List<GuideTourStop>) :
        RecyclerView.Adapter<TourSkipDestinationDialogAdapter.ViewHolder>() {

    /**
     * Holds the same view twice, typed as Bindable for binding and as a View for RecyclerView.
     */
    class ViewHolder(val row: Bindable<GuideTourStop>, view: android.view.View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tour_skip_destination, parent, false)
        /**
         * Only the generic type is unchecked; a root view that isn't a Bindable fails here with
         * ClassCastException.
         */
        @Suppress("UNCHECKED_CAST")
        return ViewHolder(view as Bindable<GuideTourStop>, view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.row.bindObject(stops[position])
    }

    override fun getItemCount(): Int = stops.size
}
