/*
 * Shows a meeting invitation status as either a tinted icon or a loading spinner. setState is the
 * only public entry point. It applies, in order, image visibility, spinner visibility, the
 * drawable and then its tint. The tint is applied to the image's current background, so the
 * drawable has to be set before it. For LOADING_STATUS the drawable and tint are left as they
 * were, but the image is hidden.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewMeetingStatusImageBinding
import com.sydato.ui.util.AppThemeUtil

class MeetingStatusImageView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {
    private val binding: ViewMeetingStatusImageBinding =
        ViewMeetingStatusImageBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Each status carries a display string alongside the enum constant.
     */
    enum class MeetingStatus(val status: String) {
        ACCEPTED_STATUS("Accepted"),
        REJECTED_STATUS("Rejected"),
        PENDING_STATUS("Pending"),
        OWNER_STATUS("Owner"),
        LOADING_STATUS("Loading"),
    }

    private fun setDrawable(state: MeetingStatus) {
        when (state) {
            // Accepted and owner share the same check icon; LOADING_STATUS falls to the empty else
            // branch and keeps the old background.
            MeetingStatus.ACCEPTED_STATUS, MeetingStatus.OWNER_STATUS ->
                binding.image.background =
                    context.getDrawable(AppResources.drawable.ic_check_encircled_filled_24)

            MeetingStatus.REJECTED_STATUS ->
                binding.image.background =
                    context.getDrawable(AppResources.drawable.ic_cancel_encircled_filled_24)

            MeetingStatus.PENDING_STATUS ->
                binding.image.background =
                    context.getDrawable(AppResources.drawable.ic_question_encircled_filled_24)

            else -> {
            }
        }
    }

    private fun setImageVisibility(state: MeetingStatus) {
        when (state) {
            // The image is visible for every status except LOADING_STATUS.
            MeetingStatus.ACCEPTED_STATUS,
            MeetingStatus.REJECTED_STATUS,
            MeetingStatus.PENDING_STATUS,
            MeetingStatus.OWNER_STATUS,
            -> {
                binding.image.visibility = VISIBLE
            }

            else -> binding.image.visibility = GONE
        }
    }

    private fun setLoadingVisibility(state: MeetingStatus) {
        when (state) {
            // Together with setImageVisibility, this shows exactly one of image and spinner for
            // any state: the spinner for LOADING_STATUS, the image for all others.
            MeetingStatus.LOADING_STATUS -> binding.spinner.visibility = VISIBLE
            else -> binding.spinner.visibility = GONE
        }
    }

    private fun setTint(state: MeetingStatus) {
        when (state) {
            // Green-style success color for accepted and owner, danger for rejected, and a
            // secondary icon color for pending; loading leaves the tint unchanged.
            MeetingStatus.ACCEPTED_STATUS, MeetingStatus.OWNER_STATUS ->
                binding.image.background.setTint(AppThemeUtil.getColor(context, AppResources.color.success_primary))

            MeetingStatus.REJECTED_STATUS ->
                binding.image.background.setTint(AppThemeUtil.getColor(context, AppResources.color.danger_primary))

            MeetingStatus.PENDING_STATUS ->
                binding.image.background.setTint(AppThemeUtil.getColor(context, AppResources.color.app_bgd_icon_secondary))

            else -> {
            }
        }
    }

    fun setState(state: MeetingStatus) {
        // Visibility comes first, and the drawable is set before setTint, because setTint tints
        // whichever background is present at that moment.
        setImageVisibility(state)
        setLoadingVisibility(state)
        setDrawable(state)
        setTint(state)
    }
}
