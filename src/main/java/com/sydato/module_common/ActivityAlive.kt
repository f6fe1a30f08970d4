@file:JvmName("ActivityAlive")

package com.sydato.module_common

import androidx.fragment.app.Fragment

/**
 * Whether the fragment is still attached to an activity that is neither finishing nor destroyed,
 * so its views may be touched, e.g. when an asynchronous task finishes late.
 */
fun isActivityAlive(fragment: Fragment): Boolean {
    val activity = fragment.activity ?: return false
    return fragment.isAdded && !activity.isFinishing && !activity.isDestroyed
}

/**
 * Whether this fragment is still attached to an activity that is alive; see [isActivityAlive].
 */
@JvmName("isFragmentActivityAlive")
fun Fragment.isActivityAlive(): Boolean = isActivityAlive(this)
