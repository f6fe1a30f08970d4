package com.sydato.android.util

import android.widget.TextView

/** Runs action when the keyboard's actionId (e.g. EditorInfo.IME_ACTION_DONE) is pressed in this field. */
fun TextView.onImeAction(actionId: Int, action: () -> Unit) {
    setOnEditorActionListener { _, id, _ ->
        if (id == actionId) {
            action()
            true
        } else {
            false
        }
    }
}
