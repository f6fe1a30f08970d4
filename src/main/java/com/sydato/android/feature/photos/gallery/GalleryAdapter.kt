/*
 * Shows album photos as view-pager pages, one page per photo. setPhotos reads the sharing flag and
 * owner id from the global guide. It wraps each photo with those values, the adapter's click and
 * download callbacks and the current blocklist info, then replaces every page. Each page builds
 * its GalleryPhotoView only when the pager asks it to inflate.
 */
package com.sydato.android.feature.photos.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sydato.android.R
import com.sydato.attendees.blocklist.BlocklistInfo
import com.sydato.attendees.publicprofile.PublicProfileLauncher
import com.sydato.models.AlbumPhoto
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.ui.viewpager.Page
import com.sydato.ui.ui.viewpager.ViewPagerAdapter

class GalleryAdapter constructor(
    context: Context?,
    private val onUserClickedCallback: PublicProfileLauncher.OnUserClickedCallback,
    private val onDownloadPhotoClicked: (DownloadPhotoRequest) -> Unit
) : ViewPagerAdapter<GalleryAdapter.PhotoPage?>(context) {

    /**
     * Only pages built by later setPhotos calls pick up this value; pages that already exist keep
     * the blocklist info they were constructed with.
     */
    private var blocklistInfo: BlocklistInfo? = null

    fun setBlocklistInfo(blocklistInfo: BlocklistInfo?) {
        this.blocklistInfo = blocklistInfo
        notifyDataSetChanged()
    }

    fun setPhotos(photos: List<AlbumPhoto>?, guideId: Long) {
        val pages: MutableList<PhotoPage?> = ArrayList()

        // Sharing is false when there is no global guide or the guide has no summary.
        val canShare = if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE!!.summary != null) GlobalsUtil.GUIDE!!.summary.sharing else false
        val guideOwnerId = GlobalsUtil.GUIDE!!.ownerId

        if (photos != null) {
            for (photo: AlbumPhoto in photos) {
                pages.add(
                    PhotoPage(
                        photo,
                        guideId,
                        guideOwnerId,
                        canShare,
                        onUserClickedCallback,
                        onDownloadPhotoClicked,
                        blocklistInfo
                    )
                )
            }
        }

        // Replaces the whole page list, so a null photo list leaves the pager empty.
        this.setPages(pages)
    }

    class PhotoPage(
        val photo: AlbumPhoto,
        private val guideId: Long,
        private val guideOwnerId: Long,
        private val canShare: Boolean,
        private val onUserClickedCallback: PublicProfileLauncher.OnUserClickedCallback,
        private val onDownloadPhotoClicked: (DownloadPhotoRequest) -> Unit,
        val blocklistInfo: BlocklistInfo?
    ) : Page {
        private var galleryPhotoView: GalleryPhotoView? = null

        override fun inflate(inflater: LayoutInflater, parent: ViewGroup): View {
            val view = inflater.inflate(R.layout.view_gallery_photo, parent, false)

            galleryPhotoView = GalleryPhotoView(
                view,
                guideId,
                guideOwnerId,
                onUserClickedCallback,
                onDownloadPhotoClicked,
            )

            // The photo is bound as soon as the view exists, using the sharing flag and blocklist
            // info fixed when this page was made.
            galleryPhotoView?.showPhoto(photo, canShare, blocklistInfo)

            return view
        }
    }
}
