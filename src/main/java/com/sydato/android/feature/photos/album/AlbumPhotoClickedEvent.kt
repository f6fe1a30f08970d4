package com.sydato.android.feature.photos.album

import com.sydato.models.AlbumPhoto
import com.sydato.util.eventbus.Event

/** Posted when a photo of the album grid is tapped; position is its index in the sorted grid. */
class AlbumPhotoClickedEvent(val photo: AlbumPhoto, val position: Int) : Event()
