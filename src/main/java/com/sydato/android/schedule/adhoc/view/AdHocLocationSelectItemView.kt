/*
 * A list row that shows a guide location's name and, when there is one, its description, and posts
 * a GuideLocationSelectedEvent on the default EventBus when tapped. Each call to bindObject
 * refills the row and replaces its click listener, so a recycled row reports the location it was
 * last bound to.
 */
package com.sydato.android.schedule.adhoc.view

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sydato.android.databinding.ViewAdhocLocationListItemBinding
import com.sydato.android.schedule.adhoc.GuideLocationSelectedEvent
import com.sydato.bindableadapter.Bindable
import com.sydato.persistence.guide.GuideLocation

class AdHocLocationSelectItemView : FrameLayout, Bindable<GuideLocation> {

    /**
     * Inflated with attachToRoot true, so the layout becomes this FrameLayout's child as soon as
     * the view is constructed.
     */
    private val binding = ViewAdhocLocationListItemBinding.inflate(LayoutInflater.from(this.context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun bindObject(`object`: GuideLocation) {
        binding.name.text = `object`.name
        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier bind.
        if (`object`.description.isNullOrEmpty()) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.visibility = View.VISIBLE
            binding.description.text = `object`.description
        }
        setOnClickListener {
            EventBus.getDefault().post(GuideLocationSelectedEvent(`object`))
        }
    }
}
