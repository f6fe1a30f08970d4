/*
 * A form field for an ad hoc event's location. When nothing is chosen it shows a hint, a pin and a
 * chevron. Once a location is chosen it shows the name, the description and a clear button.
 * initiate seeds the selection from a Location and makes taps open AdHocLocationSelectActivity for
 * a result. Before starting it, the tap registers a delegate, built with this view, on the hosting
 * ObservableActivity. selectedLocation and update are internal, so that delegate can reach them.
 * currentLocation converts the selection back to a Location on every read.
 */
package com.sydato.android.schedule.adhoc.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sydato.android.databinding.ViewAdhocEventWhereBinding
import com.sydato.android.model.Location
import com.sydato.android.schedule.adhoc.activity.AdHocLocationSelectActivity
import com.sydato.android.schedule.adhoc.util.LocationConversionUtil
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guide.GuideLocation

class AdHocWhereView : FrameLayout {

    private val binding = ViewAdhocEventWhereBinding.inflate(LayoutInflater.from(context), this)
    internal var selectedLocation: GuideLocation? = null
    private val activityDelegate: ActivityDelegate.Observer = AdHocWhereViewActivityDelegate(context, this)

    val currentLocation: Location?
        get() = LocationConversionUtil.convertGuideLocationToLocation(selectedLocation)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    private fun setSelectedLocation(location: Location?) {
        selectedLocation = LocationConversionUtil.convertLocationToGuideLocation(location)
        update()
    }

    /**
     * Passing true means the empty prompt state: the hint, chevron and pin are shown and the
     * content is hidden. Passing false means the reverse. Clickability follows the flag.
     */
    private fun toggleState(clickable: Boolean) {
        setClickable(clickable)
        val contentVisibility : Int = if (clickable) GONE else VISIBLE
        val selectVisibility : Int = if (clickable) VISIBLE else GONE
        binding.name.visibility = contentVisibility
        binding.description.visibility = contentVisibility
        binding.clear.visibility = contentVisibility
        binding.hint.visibility = selectVisibility
        binding.chevron.visibility = selectVisibility
        binding.locationPin.visibility = selectVisibility
    }

    internal fun update() {
        val location = selectedLocation
        // A location with a null or empty name counts as no selection, even if it has a
        // description.
        if (location?.name.isNullOrEmpty()) {
            toggleState(true)
        } else {
            toggleState(false)
            binding.name.text = selectedLocation?.name
            binding.name.visibility = View.VISIBLE
            if (selectedLocation?.description.isNullOrEmpty()) {
                binding.description.visibility = View.GONE
            } else {
                binding.description.text = selectedLocation?.description
                binding.description.visibility = View.VISIBLE
            }
        }
    }

    fun initiate(location: Location?, guideId: Long) {
        setSelectedLocation(location)
        setOnClickListener {
            // If the context is not an ObservableActivity, no delegate is registered but the
            // activity is still started. The context must be an Activity, or the cast below
            // throws.
            val activity = context as? ObservableActivity
            activity?.activityObservable?.register(activityDelegate)
            (context as Activity).startActivityForResult(
                AdHocLocationSelectActivity.makeIntent(context, guideId),
                1468
            )
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Clearing drops the selection and returns to the prompt state. The click listener is left
        // alone, so the field can be picked again.
        binding.clear.setOnClickListener {
            selectedLocation = null
            update()
        }
    }
}
