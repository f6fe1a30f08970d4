/*
 * Shows one tour's skip-to-destination list in a bottom sheet. The init block sets the layout as
 * content and hands guideId, tourId and the dialog itself to the list view, which calls back into
 * closeDialog to dismiss it. postSetContentView runs only after that setup.
 */
package com.sydato.android.app.activity.tour

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import com.sydato.android.databinding.DialogSkipToDestinationBinding
import com.sydato.ui.component.BaseBottomSheetDialog

class TourSkipDestinationDialog(
        context: Context,
        val productIdentifier: String,
        val guideId: Long,
        val tourId: Long
) :
        BaseBottomSheetDialog(context),
        TourSkipToDestinationView.Listener {

    @SuppressLint("InflateParams")
    private val binding = DialogSkipToDestinationBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        setContentView(binding.root)
        binding.skipToDestination.initView(guideId, tourId, this)
        postSetContentView()
    }

    override fun closeDialog() {
        dismiss()
    }

    override fun show() {
        // The isShowing guard logs the opened metric only when the sheet is actually being shown,
        // not on repeat taps while it is visible.
        if (!isShowing) {
            TourMetrics().trackTourSkipToDestinationOpened(tourId)
            super.show()
        }
    }
}
