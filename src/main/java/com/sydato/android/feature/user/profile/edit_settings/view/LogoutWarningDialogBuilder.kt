package com.sydato.android.feature.user.profile.edit_settings.view

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R

/** Asks before logging out a user whose login-only guides will close with the session. */
class LogoutWarningDialogBuilder(
    context: Context,
    onLogout: DialogInterface.OnClickListener,
    onCancel: DialogInterface.OnClickListener
) : AlertDialog.Builder(context) {

    init {
        setTitle(R.string.LOGOUT_WARNING_TITLE)
        setMessage(R.string.LOGOUT_WARNING_MESSAGE)
        setPositiveButton(R.string.LOGOUT, onLogout)
        setNegativeButton(R.string.CANCEL, onCancel)
    }
}
