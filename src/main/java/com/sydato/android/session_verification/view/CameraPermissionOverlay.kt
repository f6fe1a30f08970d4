/*
 * An empty-state overlay that stays visible while camera permission is missing and hides once it
 * is granted. refresh chooses the button's label and action and sets visibility. It runs at
 * construction and on every activity resume, through an observer that is registered only while the
 * view is attached. The context must be an Activity that also implements ObservableActivity, or
 * the casts fail.
 */
package com.sydato.android.session_verification.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.app.ActivityCompat
import com.sydato.android.R as AppResources
import com.sydato.android.util.PermissionsUtil
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.ui.component.SpaceAwareEmptyState

class CameraPermissionOverlay(context: Context, attrs: AttributeSet) : SpaceAwareEmptyState(context, attrs) {

    private val observer = object : ActivityDelegate.Observer() {
        override fun onResume() {
            refresh()
        }
    }

    init {
        refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as ObservableActivity).activityObservable.register(observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as ObservableActivity).activityObservable.unregister(observer)
    }

    fun refresh() {
        val shouldShowCameraRequestDialog = ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.CAMERA)

        // When the rationale check is true, the button opens the permission screen; otherwise it
        // requests the camera permission directly.
        if (shouldShowCameraRequestDialog) {
            button.setText(AppResources.string.SETTINGS)
            button.setOnClickListener {
                PermissionsUtil.displayPermissionScreen(context)
            }
        } else {
            button.setText(AppResources.string.ALLOW_PERMISSION)
            button.setOnClickListener {
                PermissionsUtil.showCameraRequest(context as Activity)
            }
        }

        // Visibility depends only on the current permission state, not on which button branch ran.
        if (PermissionsUtil.hasCameraPermission(context)) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }
}
