/*
 * Bottom sheet dialog with a local row and a remote row from a bound layout; callers attach a
 * click handler to each row through the two setters.
 */
package com.sydato.android.app.activity.tour

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.sydato.android.databinding.DialogRemoteForkBinding
import com.sydato.ui.component.BaseBottomSheetDialog

class TourRemoteForkSheetDialog(context: Context) : BaseBottomSheetDialog(context) {

    /**
     * Inflated without a parent; init makes its root the dialog's content.
     */
    private val binding: DialogRemoteForkBinding = DialogRemoteForkBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        setContentView(binding.root)
        postSetContentView()
    }

    fun setIsLocalClickListener(listener: View.OnClickListener) {
        binding.localRow.setOnClickListener(listener)
    }

    fun setIsRemoteClickListener(listener: View.OnClickListener) {
        binding.remoteRow.setOnClickListener(listener)
    }
}
