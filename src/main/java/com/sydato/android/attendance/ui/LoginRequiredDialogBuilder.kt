package com.sydato.android.attendance.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R as AppResources
import com.sydato.util.router.UriLauncher

/** Dialog telling the user to log in first; its log-in button opens the log-in screen, and onDismiss runs however it closes. */
open class LoginRequiredDialogBuilder @JvmOverloads constructor(
    context: Context,
    onDismiss: () -> Unit = {},
) : AlertDialog.Builder(context) {

    init {
        setMessage(AppResources.string.GATED_FEATURE_RESTRICTED_CONTENT_LOGIN_REQUIRED)
        setPositiveButton(AppResources.string.LOG_IN) { _, _ ->
            val intent = UriLauncher.getIntent("gb://profile", context)
            if (intent != null) {
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
        setNegativeButton(AppResources.string.CANCEL, null)
        setOnDismissListener { onDismiss() }
    }
}
