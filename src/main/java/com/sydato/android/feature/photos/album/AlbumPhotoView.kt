/*
 * Shows one album photo as a square grid cell with a like heart and a like count, bound by an
 * adapter through bindObject. The image resolution is chosen from the current view width and
 * loaded with Picasso behind a placeholder tinted from the app background color, which applyTheme
 * can replace. Tapping the cell posts a click event carrying the adapter position taken from the
 * view tag. A coroutine tied to the view tree lifecycle enables or disables liking as the
 * blocklist state changes.
 */
package com.sydato.android.feature.photos.album

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sydato.android.R as AppResources
import com.sydato.android.util.LikeUtil
import com.sydato.attendees.blocklist.BlocklistRepository
import com.sydato.bindableadapter.Bindable
import com.sydato.common.chameleon.ThemeColor
import com.sydato.models.AlbumPhoto
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.ColorUtil
import com.sydato.util.eventbus.Event
import com.squareup.picasso.Picasso
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AlbumPhotoView(context: Context, attrs: AttributeSet?) :
    Hilt_AlbumPhotoView(context, attrs),
    Bindable<AlbumPhoto>,
    AppThemeThemeable {

    companion object {
        private const val IMAGE_SIZE_SMALL = 150
        private const val IMAGE_SIZE_MEDIUM = 300
        private const val IMAGE_SIZE_LARGE = 600
    }

    private var imageView: ImageView? = null
    private var like: ImageView? = null
    private var likeContainer: View? = null
    private var likeCount: TextView? = null

    /**
     * The placeholder color is the app background shifted by an amount of .12; applyTheme
     * recomputes both fields, which only affects later binds.
     */
    private var appBgd = ColorUtil.lightenOrDarkenColorByAmount(ContextCompat.getColor(context, AppResources.color.app_bgd), .12f, true)
    private var placeholder: ColorDrawable? = ColorDrawable(appBgd)

    @Inject
    lateinit var blocklistRepository: BlocklistRepository

    private var blocklistJob: Job? = null

    override fun applyTheme(theme: AppTheme) {
        appBgd = ColorUtil.lightenOrDarkenColorByAmount(theme.get(ThemeColor.APP_BGD) as Int, .12f, true)
        placeholder = ColorDrawable(appBgd)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        imageView = findViewById(AppResources.id.album_photo)
        likeContainer = findViewById(AppResources.id.photo_like_container)
        like = findViewById(AppResources.id.photo_heart)
        likeCount = findViewById(AppResources.id.photo_like_count)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec for both dimensions makes the cell as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun bindObject(photo: AlbumPhoto) {
        var imageUrl: String
        val width = width

        // A width of 200 is above 150 but within 300, so the medium URL is used; before layout the
        // width is 0, which picks the small URL.
        imageUrl = when {
            width <= IMAGE_SIZE_SMALL -> photo.small
            width <= IMAGE_SIZE_MEDIUM -> photo.medium
            else -> photo.large
        }

        Picasso.with(context)
            .load(imageUrl)
            .fit()
            .centerCrop()
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)

        LikeUtil.updateHeartDrawable(like, photo.isLiked)
        LikeUtil.setPhotoLikeCount(likeCount, photo.likeCount.toInt())
        likeContainer!!.setOnClickListener{
            LikeUtil.like( it, photo, like, likeCount, false)
        }

        setOnClickListener {
            // The adapter must have set the view tag to an Int position, or this cast throws.
            val position = tag as Int
            AlbumPhotoClickedEvent(photo, position).post()
        }

        // Density is truncated before scaling, so a density of 2.75 gives 2 * 4 = 8 pixels.
        val padding = resources.displayMetrics.density.toInt() * 4
        likeContainer!!.setPadding(padding, 0, 0, padding)

        bindBlocklistInfo()
    }

    private fun bindBlocklistInfo() {
        // Cancelling the previous job stops a recycled view from collecting blocklist updates for
        // several binds at once; without a lifecycle owner no new job is started.
        blocklistJob?.cancel()
        if (GlobalsUtil.CURRENT_USER != null) {
            val lifecycleOwner: LifecycleOwner? = findViewTreeLifecycleOwner()

            blocklistJob = lifecycleOwner?.lifecycleScope?.launch {
                // refresh the blocklist before subscribing to it
                blocklistRepository.refreshBlocklistInfo()

                // open a subscription for any blocklist updates that might occur
                blocklistRepository.blocklistInfo.collect { blocklistInfo ->
                    setLikesEnabled(!blocklistInfo.isCurrentUserBanned)
                }
            }
        }
    }

    internal fun setLikesEnabled(areEnabled: Boolean) {
        likeContainer!!.isEnabled = areEnabled
    }
}
