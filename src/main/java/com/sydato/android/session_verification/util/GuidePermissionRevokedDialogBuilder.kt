/*
 * Shows a non-cancelable "no longer has access" alert for a guide at most once per product
 * identifier, until permissionGranted clears that flag. The companion map is shared by every
 * builder in the process: show() checks it, marks the identifier as shown before building the
 * dialog, and returns whether a dialog appeared. onDismiss runs when the dialog closes.
 */
package com.sydato.android.session_verification.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R as AppResources
import com.sydato.persistence.guideset.guide.Guide

class GuidePermissionRevokedDialogBuilder(
    private val activity: Activity,
    private val guide: Guide,
    private val onDismiss: () -> Unit = {}
) {
    companion object {
        private val shownMap = HashMap<String, Boolean>()

        @JvmStatic
        fun permissionGranted(productIdentifier: String) {
            shownMap[productIdentifier] = false
        }
    }

    private fun setShown() {
        shownMap[guide.productIdentifier] = true
    }

    // A missing key counts as not shown, so the first call for a product shows the dialog, and a
    // repeat call returns false until permissionGranted stores false.
    private fun shouldShow(): Boolean =
        !shownMap.containsKey(guide.productIdentifier) || !shownMap[guide.productIdentifier]!!

    fun show(): Boolean {
        if (shouldShow()) {
            setShown()

            AlertDialog.Builder(activity)
                .setTitle(AppResources.string.NOT_AVAILABLE)
                .setMessage(AppResources.string.USER_NO_LONGER_HAS_ACCESS)
                .setPositiveButton(AppResources.string.OK) { dialog, _ ->
                    dialog.dismiss()
                }
                .setCancelable(false)
                .setOnDismissListener {
                    onDismiss.invoke()
                }
                .show()

            return true
        }
        return false
    }
}
