/*
 * An image button that toggles the flash of an attached QRScannerView and keeps its content
 * description and visibility in step. refresh runs at init, whenever a scanner is assigned and
 * after each click. With no scanner the view is gone; otherwise its visibility follows the
 * deviceHasFlash callback.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sydato.android.R as AppResources
import com.sydato.android.qrscanner.QRScannerView

class FlashToggleView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    var qrScannerView: QRScannerView? = null
        set(value) {
            field = value
            refresh()
        }

    init {
        setImageResource(AppResources.drawable.ic_flash_24)

        setOnClickListener {
            qrScannerView?.toggleFlash()
            refresh()
        }

        refresh()
    }


    private fun refresh() {
        val scannerView = qrScannerView

        if (scannerView != null) {
            // The description names the action a tap would perform, such as disabling the flash
            // while it is on.
            val isFlashEnabled = scannerView.flash
            val contentDescription = resources.getString(
                    if (isFlashEnabled) AppResources.string.DISABLE_FLASH else AppResources.string.ENABLE_FLASH
            )
            setContentDescription(contentDescription)

            scannerView.deviceHasFlash { hasFlash ->
                visibility = if (hasFlash) View.VISIBLE else View.GONE
            }
        } else {
            visibility = View.GONE
        }
    }
}
