package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Builds the filled circle that marks a track in its color: [size] pixels across, used as the
 * track row's icon and as the action bar logo of a track schedule.
 */
class TrackCircleBuilder(private val context: Context, private val color: Int, private val size: Int) {

    fun build(): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(this@TrackCircleBuilder.color)
            setSize(size, size)
        }
    }
}
