/*
 * Binds one GuideTourStop into a row of the skip dialog. The row shows a one-based label, an
 * optional image from the guide bundle and theme colours. The row whose rank follows the stored
 * current position is marked as current and disabled. Every other row opens a confirmation dialog,
 * and confirming it records a metric and moves the tour through TourSkipToStopActivity.skipToStop.
 */
package com.sydato.android.app.activity.tour

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewSkipDestinationRowBinding
import com.sydato.android.util.RoundedTransformation
import com.sydato.bindableadapter.Bindable
import com.sydato.persistence.GuideBundleFactory
import com.sydato.persistence.Persistence
import com.sydato.persistence.TourPreferences
import com.sydato.persistence.guide.GuideTourStop
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.util.AppThemeUtil
import com.squareup.picasso.Picasso

internal class TourSkipDestinationDialogRowView(context: Context, attributeSet: AttributeSet) :
        FrameLayout(context, attributeSet),
        Bindable<GuideTourStop> {

    private val binding = ViewSkipDestinationRowBinding.inflate(LayoutInflater.from(context), this)
    private val tourPreferences = Persistence.TOUR_PREFERENCES.get() as TourPreferences
    /**
     * Read once per row from the global guide, and reused for the bundle lookup and for the stored
     * position.
     */
    private val productIdentifier: String = GlobalsUtil.GUIDE?.productIdentifier ?: ""

    /**
     * Resolves the file through the guide bundle, fits it to the view and rounds it with the theme
     * corner radius, showing the transparent drawable until loading ends.
     */
    private fun setImage(image: String) {
        val guideBundle = GuideBundleFactory.get(productIdentifier, context)
        val radius = context.resources.getDimension(AppResources.dimen.base_corner_radius).toInt()
        Picasso.with(context)
                .load(guideBundle.getFileUri(image))
                .fit()
                .transform(RoundedTransformation(radius, 3))
                .placeholder(AppResources.drawable.trans)
                .into(binding.imageView)
    }

    override fun bindObject(tourStop: GuideTourStop) {
        // rank goes through Double to Int and is then shifted by one for display, so a rank of 2
        // shows as "3. " followed by the name.
        val stopText = (tourStop.rank.toDouble().toInt() + 1).toString() + ". " + tourStop.name
        binding.stopName.text = stopText

        val image = tourStop.stopImage
        if (!image.isNullOrEmpty()) {
            binding.imageView.visibility = View.VISIBLE
            setImage(image)
        } else {
            binding.imageView.visibility = View.GONE
        }

        setBackgroundColor(AppThemeUtil.getColor(context, AppResources.color.app_bgd))
        binding.stopName.setTextColor(AppThemeUtil.getColor(context, AppResources.color.app_bgd_text_main))
        binding.currentStop.setTextColor(AppThemeUtil.getColor(context, AppResources.color.app_bgd_text_sub))
        val savedPosition = tourPreferences.getCurrentStopPosition(productIdentifier, tourStop.tourId.toLong()).toInt()

        // The cast requires the row to be inflated with an Activity context, and a confirmation
        // dialog is built on every bind.
        val activity = context as Activity
        val tourSkipConfirmationDialog = TourSkipConfirmationDialog(activity)
        // A saved position of 1 matches the stop of rank 2. That row gets the current label
        // instead of the chevron and is disabled.
        if ((savedPosition + 1) == tourStop.rank.toDouble().toInt()) {
            binding.currentStop.visibility = View.VISIBLE
            binding.chevron.visibility = View.GONE
            isEnabled = false
        } else {
            binding.currentStop.visibility = View.GONE
            binding.chevron.visibility = View.VISIBLE
            isEnabled = true

            setOnClickListener {
                // Only the dialog's confirm callback records the followed metric and stores the
                // new position.
                tourSkipConfirmationDialog.showDialog(tourStop) { _, _ ->
                    TourMetrics().trackTourSkipToDestinationFollowed(tourStop.tourId.toLong(), tourStop.id.toLong())
                    TourSkipToStopActivity.skipToStop(activity = activity, productIdentifier = productIdentifier, tourStop = tourStop)
                }
            }
        }
    }
}
