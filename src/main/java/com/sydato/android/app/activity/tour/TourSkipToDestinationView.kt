/*
 * Builds the list inside the skip dialog. It reads a tour's stops from per-guide persistence into
 * a vertical RecyclerView and routes cancel to the listener. It also registers an observer so the
 * dialog closes when its hosting activity is destroyed.
 */
package com.sydato.android.app.activity.tour

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.android.databinding.ViewTourSkipToDestinationBinding
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.Persistence
import com.sydato.persistence.TourPersistence

internal class TourSkipToDestinationView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    private val binding = ViewTourSkipToDestinationBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(guideId: Long, tourId: Long, listener: Listener) {
        val tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId) as TourPersistence

        // The adapter receives the full stop list once, and each row is bound from it.
        val adapter = TourSkipDestinationDialogAdapter(tourPersistence.getTourStops(tourId))
        val linearLayoutManager = LinearLayoutManager(context)

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = linearLayoutManager

        binding.cancel.setOnClickListener { listener.closeDialog() }

        // Close the dialog together with the hosting activity
        val activityObserver = object : ActivityDelegate.Observer() {
            override fun onDestroy() {
                listener.closeDialog()
            }
        }

        (context as? ObservableActivity)?.let { activity ->
            activity.activityObservable?.let { observable ->
                observable.register(activityObserver)
            }
        }
    }

    interface Listener {
        fun closeDialog()
    }

}
