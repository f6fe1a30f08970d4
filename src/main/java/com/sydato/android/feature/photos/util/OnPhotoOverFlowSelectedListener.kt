/*
 * Opens the photo overflow popup on either a click or a long click. The first item is Delete when
 * the current user authored the photo and Report otherwise, followed by Share, Download and
 * Cancel. A chosen item is matched back to its action by comparing its label text with the same
 * string resources. Cancel matches none of them, so it only dismisses the popup. Sharing builds an
 * inner Shareable that reads the photo and the global guide values at the moment of sharing.
 */
package com.sydato.android.feature.photos.util

import android.graphics.Bitmap
import android.view.View

import com.sydato.analytics.TrackerEvent
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.feature.photos.gallery.DownloadPhotoRequest
import com.sydato.android.util.AccountUtil
import com.sydato.android.util.PhotoUtil
import com.sydato.models.AlbumPhoto
import com.sydato.module_common.Sharer
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.ComponentPopupList

/**
 * Shows the overflow menu of a photo (delete or report, share, download, cancel).
 */
class OnPhotoOverFlowSelectedListener(
    private val context: ObservableActivity?,
    private val photo: AlbumPhoto?,
    private val offsetX: Int,
    private val offsetY: Int,
    private val bitmap: Bitmap,
    private val addPopupWidthToOffsetX: Boolean,
    private val isUserInGallery: Boolean,
    private val onDownloadPhotoClicked: (DownloadPhotoRequest) -> Unit
) : View.OnClickListener, View.OnLongClickListener {

    /**
     * A new popup is created on each click and kept here so that the item listener can dismiss it.
     */
    private var popupList: ComponentPopupList? = null

    override fun onClick(v: View) {
        handleClick(v)
    }
    override fun onLongClick(v: View): Boolean {
        handleClick(v)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }

    private fun handleClick(v: View) {
        val items: MutableList<String> = ArrayList()
        // With a null photo, neither Delete nor Report is added and the menu has three items.
        photo?.let { photo ->
            if (photo.author != null && AccountUtil.isCurrentUser(photo.author.id)) {
                items.add(context!!.getString(R.string.DELETE_PHOTO))
            } else {
                items.add(context!!.getString(R.string.REPORT_PHOTO))
            }
        }
        items.add(context!!.getString(R.string.SHARE))
        items.add(context.getString(R.string.DOWNLOAD_PHOTO))
        items.add(context.getString(R.string.CANCEL))

        popupList = ComponentPopupList(context, v, items)
        // With the flag set, the popup's width is subtracted from the offset. For example, offsetX
        // 60 and a popup 200 px wide give a horizontal offset of −140.
        val xOffset = if (addPopupWidthToOffsetX) popupList!!.width else 0
        popupList!!.horizontalOffset = offsetX - xOffset
        popupList!!.verticalOffset = offsetY

        // Actions are chosen by label equality, so two resources with identical text would resolve
        // to the first matching branch. Every selection, including Cancel, dismisses the popup
        // afterwards.
        popupList!!.setOnItemClickListener { parent, _, position, _ ->
            if (parent.getItemAtPosition(position) != null &&
                parent.getItemAtPosition(position) is String) {
                val item = parent.getItemAtPosition(position).toString()
                if (item == context.getString(R.string.REPORT_PHOTO)) {
                    PhotoUtil.reportPhoto(context, photo)
                } else if (item == context.getString(R.string.SHARE)) {
                    Sharer(context).share(GalleryShareable())
                } else if (item == context.getString(R.string.DOWNLOAD_PHOTO)) {
                    onDownloadPhotoClicked(DownloadPhotoRequest(photo, bitmap))
                } else if (item == context.getString(R.string.DELETE_PHOTO)) {
                    PhotoUtil.deletePhoto(context, photo, isUserInGallery)
                }
            }
            if (popupList != null) {
                popupList!!.dismiss()
            }
        }
        popupList!!.show()
    }

    /**
     * The shareable reads photo and GlobalsUtil only when Sharer calls it, not when the menu is
     * built.
     */
    private inner class GalleryShareable : Sharer.Shareable {
        override fun getContent(): String {
            // The link is filled from the template using the global guide id, the photo's album id
            // and the photo id, in that order.
            val photoUrl = String.format(SHARE_PHOTO, GlobalsUtil.GUIDE_ID, photo!!.albumId, photo.id)
            // When no guide is set, an empty name goes into the message.
            return context!!.getString(R.string.SHARE_MESSAGE_PHOTO, if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE!!.name else "", photoUrl)
        }

        override fun getGuideOwnerId(): Long {
            return GlobalsUtil.GUIDE_OWNER_ID
        }

        override fun getShareMessage(): String {
            return context!!.getString(R.string.SHARE_PHOTO)
        }

        override fun getTitle(): String {
            return if (context != null) context.getString(R.string.SHARE_MESSAGE_PHOTO_EMAIL_SUBJECT, if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE!!.name else "") else ""
        }

        /**
         * The analytics event records a SocialShare of content type Photo, with the guide id and
         * photo id as properties.
         */
        override fun getTrackerEvent(): TrackerEvent {
            return TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("content_type", "Photo")
                .addProperty("content_id", photo!!.id)
                .build()
        }
    }

    companion object {
        private const val TAG = "PostOverFlowSelectedListener"
        /**
         * The template takes three integer placeholders, for the guide, album and photo ids.
         */
        private const val SHARE_PHOTO = "http://photos.example/guide/%d/album/%d/photo/%d/"
    }
}
