package com.sydato.util.view

import android.view.View
import com.sydato.ui.util.LayoutUtil

/** Runs [action] once after the next layout of this view's tree, when its size is known. */
fun <T : View> T.afterLayout(action: T.() -> Unit) {
    LayoutUtil.afterLayout(this) { action() }
}
