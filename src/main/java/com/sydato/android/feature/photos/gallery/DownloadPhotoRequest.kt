package com.sydato.android.feature.photos.gallery

import android.graphics.Bitmap
import com.sydato.models.AlbumPhoto

/**
 * The user asked to save a photo to the device: the photo and the bitmap shown for it. Kept by the
 * gallery while it asks for the storage permission the download needs.
 */
data class DownloadPhotoRequest(val photo: AlbumPhoto?, val bitmap: Bitmap)
