package com.sydato.android.feature.photos.album

import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.util.PhotoAlbumUtil
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.models.AlbumPhoto

/** The album grid: one AlbumPhotoView per photo, most recently uploaded first. */
class AlbumRecyclerViewAdapter : BindableAdapter<AlbumPhoto, AlbumPhotoView>(R.layout.view_album_photo) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view reads its position from the tag when tapped.
        holder.itemView.tag = position
        super.onBindViewHolder(holder, position)
    }

    /** Sorts the photos as the gallery does, so a grid position is also the gallery index. */
    fun sortAndSetItems(photos: List<AlbumPhoto?>?) {
        val sorted = photos.orEmpty().filterNotNull().toMutableList()
        PhotoAlbumUtil.sortByMostRecentlyUploaded(sorted)
        setItems(sorted)
    }

    fun removePhotoById(photoId: Int) {
        items.firstOrNull { it.id == photoId }?.let { removeItem(it) }
    }
}
