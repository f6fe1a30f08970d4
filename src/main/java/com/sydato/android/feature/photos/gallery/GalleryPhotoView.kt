/*
 * Binds one AlbumPhoto into a gallery page: it loads the image through Picasso into a zoomable
 * ImageViewTouch, fills in caption, author, comments and like state, and can dim the like and
 * comment actions from blocklist data. showPhoto is the entry point and stores the photo first,
 * because the Picasso target later reads it. The target wires up the overflow icon only after a
 * bitmap has loaded, since the menu listener needs that bitmap. A single tap on the image fades
 * the text, footer and gradient overlays out or back in.
 */
package com.sydato.android.feature.photos.gallery

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.feature.photos.util.OnPhotoOverFlowSelectedListener
import com.sydato.android.feed.ui.FeedViewHelper
import com.sydato.android.util.LikeUtil
import com.sydato.attendees.blocklist.BlocklistInfo
import com.sydato.attendees.publicprofile.PublicProfileLauncher
import com.sydato.models.AlbumPhoto
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.ui.component.ComponentExpandableTextView
import com.sydato.util.Util
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class GalleryPhotoView(
    view: View,
    private val guideId: Long,
    private val guideOwnerId: Long,
    private val onUserClickedCallback: PublicProfileLauncher.OnUserClickedCallback,
    private val onDownloadPhotoClicked: (DownloadPhotoRequest) -> Unit
) {
    private val loadingView: View? = view.findViewById(R.id.loadingGalleryPhoto)
    private val photoView: ImageViewTouch = view.findViewById(R.id.photo_view)
    private val textContainer: LinearLayout = view.findViewById(R.id.textContainer)
    private val footerContainer: RelativeLayout = view.findViewById(R.id.footerContainer)
    private val topGradient: View = view.findViewById(R.id.topGradient)
    private val bottomGradient: View = view.findViewById(R.id.bottomGradient)
    private val captionView: ComponentExpandableTextView = view.findViewById(R.id.captionTextView)
    private val profileView: GalleryUserProfileView = view.findViewById(R.id.userProfile)
    private val photoCommentView: GalleryCommentView = view.findViewById(R.id.commentContainer)

    /**
     * The activity is used to load the fade animations, to size and start Picasso loads, to read
     * the popup offset dimension and to build clickable caption tags.
     */
    private val context: ObservableActivity? = view.context as ObservableActivity

    private val photoOverFlowMenuView: ImageView = view.findViewById(R.id.photoOverflowMenuIcon)

    // shows/hides text over the image when the image is tapped
    private val photoTapListener: ImageViewTouch.OnImageViewTouchSingleTapListener =
        ImageViewTouch.OnImageViewTouchSingleTapListener {
            // The current visibility of textContainer alone decides whether to fade out or in. The
            // other three views follow it because all four always change together.
            if (textContainer.visibility == View.VISIBLE) {
                val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
                // One Animation instance is shared by the four views so that they fade in step.
                textContainer.animation = animation
                footerContainer.animation = animation
                topGradient.animation = animation
                bottomGradient.animation = animation

                // INVISIBLE rather than GONE keeps the overlays' space in the layout, so the photo
                // does not shift when they hide.
                textContainer.visibility = View.INVISIBLE
                footerContainer.visibility = View.INVISIBLE
                topGradient.visibility = View.INVISIBLE
                bottomGradient.visibility = View.INVISIBLE
            } else {
                val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
                textContainer.animation = animation
                footerContainer.animation = animation
                topGradient.animation = animation
                bottomGradient.animation = animation

                textContainer.visibility = View.VISIBLE
                footerContainer.visibility = View.VISIBLE
                topGradient.visibility = View.VISIBLE
                bottomGradient.visibility = View.VISIBLE
            }
        }

    private val likeContainer: View = view.findViewById(R.id.photo_like_container)
    private val likeHeart: ImageView = view.findViewById(R.id.photo_heart)
    private val likeText: TextView = view.findViewById(R.id.photo_like_count)
    /**
     * This is set by showPhoto and read by the target when it builds the overflow listener. If
     * showPhoto was given null, that listener gets a null photo.
     */
    private var photo: AlbumPhoto? = null
    /**
     * This holds the last bitmap delivered by Picasso. Callers can read it but only this class
     * assigns it.
     */
    var bitmap: Bitmap? = null
        private set

    /**
     * Property initializers run in order, so photoTapListener already exists when it is registered
     * here.
     */
    init {
        photoView.setSingleTapListener(photoTapListener)
        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        photoView.setQuickScaleEnabled(true)
    }

    /**
     * The target is kept in a field so it stays strongly referenced while Picasso loads, because
     * Picasso holds targets only weakly.
     */
    private val target: Target = object : Target {
        override fun onBitmapLoaded(result: Bitmap, from: Picasso.LoadedFrom) {
            bitmap = result
            photoView.setImageBitmap(result)
            // Resetting the matrix drops any zoom or pan left over from a previous image and shows
            // the new bitmap fit to screen.
            photoView.resetMatrix()

            if (loadingView != null) {
                loadingView.visibility = View.GONE
            }

            // Save the bitmap to pass to the context menu item click listener
            val popupOffsetX = photoOverFlowMenuView.drawable.intrinsicWidth + photoOverFlowMenuView.paddingLeft
            // The popup offset is the icon's width plus its left padding, for example 48 + 12 = 60
            // px. Because the addPopupWidthToOffsetX flag is true, the listener then subtracts the
            // popup's width from it. A new listener replaces the old one on every successful load.
            photoOverFlowMenuView.setOnClickListener(OnPhotoOverFlowSelectedListener(
                context,
                photo,
                popupOffsetX,
                context!!.resources.getDimension(R.dimen.photo_post_offset_y).toInt(),
                result,
                true,
                true,
                onDownloadPhotoClicked))

        }

        // On failure the loading view is left as it is. Only a previously loaded bitmap is
        // dropped.
        override fun onBitmapFailed(errorDrawable: Drawable?) {
            // On failure the previously shown bitmap is removed from photoView, then recycled and
            // cleared.
            if (bitmap != null) {
                photoView.setImageDrawable(null)
                bitmap!!.recycle()
                bitmap = null
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            return
        }
    }

    /**
     * A null url, or a missing activity, starts no load. The request is a square of a quarter of
     * the max texture size, for example 4096 → 1024×1024, and centerCrop fills that square by
     * cropping the longer side.
     */
    private fun loadPhoto(url: String?) {
        if (url != null) {
            val activity = context ?: return
            val maxSize = Util.getMaxTextureSize(activity)
            val width: Int = maxSize / 4 // use a smaller image on gallery view
            val height: Int = width
            Picasso.with(activity.applicationContext)
                .load(url)
                .resize(width, height).centerCrop()
                .noFade()
                .into(target)
        }
    }

    /**
     * A disabled action is shown at half opacity, 0.50, as well as made unclickable.
     */
    private fun setActionsEnabled(isEnabled: Boolean) {
        likeContainer.isEnabled = isEnabled
        likeContainer.alpha = if (isEnabled) 1.0f else 0.50f
        photoCommentView.isEnabled = isEnabled
        photoCommentView.alpha = if (isEnabled) 1.0f else 0.50f
    }

    /**
     * A null or empty caption hides the view. Otherwise, plain text is used when the photo has no
     * tags, and clickable tag spans are used when it has at least one.
     */
    private fun showCaption(photo: AlbumPhoto) {
        if (TextUtils.isEmpty(photo.caption)) {
            captionView.visibility = View.GONE
        } else {
            captionView.visibility = View.VISIBLE
            if (photo.tags == null || photo.tags.isEmpty()) {
                captionView.text = photo.caption
            } else {
                FeedViewHelper.setTextWithClickableTags(context, captionView, photo, onUserClickedCallback)
            }
        }
    }

    /**
     * If photo is null, only the stored field is cleared. The views keep whatever the previous
     * bind put there.
     */
    fun showPhoto(photo: AlbumPhoto?, canShare: Boolean, blocklistInfo: BlocklistInfo?) {
        this.photo = photo
        if (photo != null) {
            loadPhoto(photo.url)
            showCaption(photo)
            profileView.bind(photo)
            photoCommentView.bind(photo)
            LikeUtil.updateHeartDrawable(likeHeart, photo.isLiked)
            LikeUtil.setPhotoLikeCount(likeText, photo.likeCount)
            // The click handler captures this call's photo, so a later bind with another photo
            // installs a fresh handler.
            likeContainer.setOnClickListener { v ->
                LikeUtil.like(v, photo, likeHeart, likeText, false)
            }
            // A null blocklistInfo leaves the enabled state from an earlier bind untouched. The
            // actions are enabled only when the current user is not banned and is not blocked by
            // the photo's author.
            if (blocklistInfo != null) {
                setActionsEnabled(
                    !blocklistInfo.isCurrentUserBanned &&
                            !blocklistInfo.ifBlockedByUser(photo.author.id)
                )
            }
        }
    }
}
