/*
 * Shows a popup with a single remove action anchored below a view. Tapping remove notifies the
 * listener, then fades the content out before dismissing the window. The vertical offset comes
 * from where the container sits in its parent, so the popup is pulled upward when the anchor's
 * bottom comes within 88dp of the parent's bottom.
 */
package com.sydato.android.session_verification.view

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.sydato.android.R as AppResources
import com.sydato.ui.util.ShapeBuilder
import android.graphics.drawable.ShapeDrawable

class DeleteAttendanceRecordPopUpMenu(
        private val container: View,
        private val anchor: View
) {

    fun show(listener: DeletePressedListener) {
        val context = container.context
        val density = context.resources.displayMetrics.density

        val uiContent = LayoutInflater.from(context).inflate(AppResources.layout.view_delete_attendance_record, null)
        val popUpWindow = PopupWindow(context)
        val removeRecord = uiContent.findViewById<View>(AppResources.id.removeRecord)

        removeRecord.setOnClickListener {
            listener.onDeletePressed()
            // Clearing the listener stops a second tap during the fade from notifying the listener
            // again.
            removeRecord.setOnClickListener(null)
            // Removing the window animation leaves the alpha fade as the only exit effect.
            popUpWindow.animationStyle = 0
            popUpWindow.contentView.animate().alpha(0F).setDuration(150).withEndAction { popUpWindow.dismiss() }.start()
        }

        popUpWindow.contentView = uiContent
        popUpWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popUpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A focusable popup takes focus, so touches outside it dismiss it.
        popUpWindow.isFocusable = true

        // Give the popup window a transparent background.
        val drawable = ShapeDrawable(ShapeBuilder.rect().build())
        drawable.paint.color = Color.TRANSPARENT
        popUpWindow.setBackgroundDrawable(drawable)

        popUpWindow.animationStyle = AppResources.style.Animations_PopUpMenu

        // Logic to calculate how to show the popup window when we don't have enough space
        val containerHeight = (container.parent as View).height
        // Treats anchor.y as relative to the container, which makes this the anchor's bottom edge
        // in the parent's coordinates.
        val finalHeight = container.y + anchor.y + anchor.height
        val heightBuffer = (88 * density).toInt()

        // For example, at density 2 the buffer is 176. With containerHeight 1000 and the anchor's
        // bottom at 900, which is past 824, yOffset is -76 and lifts the popup; with the bottom at
        // 500, yOffset is -16, a slight overlap.
        val yOffset = if (finalHeight > containerHeight - heightBuffer) {
            // Not enough room below, shift the popup up
            containerHeight - heightBuffer - (container.y + anchor.y + anchor.height)
        } else {
            // Normal behaviour
            -(8 * density).toInt()
        }

        popUpWindow.showAsDropDown(anchor, 0, yOffset.toInt(), Gravity.BOTTOM)
    }

    interface DeletePressedListener {
        fun onDeletePressed()
    }

}
