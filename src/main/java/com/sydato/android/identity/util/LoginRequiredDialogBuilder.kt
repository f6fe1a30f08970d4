package com.sydato.android.identity.util

import android.content.Context

/** The identity screens' name for the log-in-first dialog of the attendance screens. */
class LoginRequiredDialogBuilder @JvmOverloads constructor(
    context: Context,
    onDismiss: () -> Unit = {}
) : com.sydato.android.attendance.ui.LoginRequiredDialogBuilder(context, onDismiss)
