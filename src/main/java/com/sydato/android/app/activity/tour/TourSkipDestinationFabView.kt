/*
 * A floating button that opens the skip-to-destination dialog for the tour given to setTour. The
 * two theme methods restyle it for travel between stops or for a stop. Neither theme method makes
 * a hidden view visible again.
 */
package com.sydato.android.app.activity.tour

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewTourSkipDestinationFabBinding
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil

class TourSkipDestinationFabView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private val binding = ViewTourSkipDestinationFabBinding.inflate(LayoutInflater.from(context), this)
    private var destinationDialog: TourSkipDestinationDialog? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // destinationDialog stays null until setTour runs, so taps before that do nothing.
        setOnClickListener { destinationDialog?.show() }
    }

    fun setTour(productIdentifier: String, guideId: Long, tourId: Long) {
        // The view's context may be the Activity or a ContextWrapper around it. Only one level is
        // unwrapped, and any other shape makes the cast throw.
        val activity = if (context is Activity) context as Activity
        else (context as ContextWrapper).baseContext as Activity
        // Each call replaces the dialog, so a tap opens the tour that was set last.
        destinationDialog = TourSkipDestinationDialog(context = activity,
                productIdentifier = productIdentifier, guideId = guideId, tourId = tourId)
    }

    fun themeForEnroute() {
        // Color the icon to match nav bar color, and make its border match in 55% alpha
        val primaryColor = AppThemeUtil.getColor(context, AppResources.color.navbar_icon_primary)
        binding.image.imageTintList = ColorStateList.valueOf(primaryColor)

        val borderColor = ColorUtil.adjustAlpha(primaryColor, .55f)
        binding.border.backgroundTintList = ColorStateList.valueOf(borderColor)
        // Only the tinted icon and its translucent border remain.
        binding.backgroundCircle.visibility = View.GONE
    }

    fun themeForStop() {
        // Color the background dark with 70% alpha, and color icon white
        val backgroundColor = ColorUtil.adjustAlpha(AppThemeUtil.getColor(context, AppResources.color.black), .7f)
        binding.backgroundCircle.backgroundTintList = ColorStateList.valueOf(backgroundColor)

        val tintColor = ColorUtil.adjustAlpha(AppThemeUtil.getColor(context, AppResources.color.white), .9f)
        binding.image.imageTintList = ColorStateList.valueOf(tintColor)
        // This is the reverse of themeForEnroute: the translucent background circle stays and the
        // border is hidden.
        binding.border.visibility = View.GONE
    }
}
